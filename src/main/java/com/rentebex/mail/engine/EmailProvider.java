package com.rentebex.mail.engine;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.rentebex.mail.provider.EmailCommands;
import com.rentebex.mail.provider.FolderHelper;

/**
 * The mail store provider: the engine.db tables of EngineDbHelper and the tables of the default
 * account's mailbox (MailDatabase). Each table answers at its name and name/#; folders also at
 * root (top level), filter/# (children of folder #), favorite (starred) and all (all_folders);
 * attachments, flags and meeting_requests at filter/# and attachments at message/# (rows of
 * message #). A messages URI without SERVER=1 is a local change: it marks rows dirty and queues
 * a delete command instead of deleting. gal holds the last GAL search results in memory.
 */
public class EmailProvider extends ContentProvider {
	public static final String TAG = "EmailProvider";
	public static final String AUTHORITY = "com.rentebex.mail.providers.email";

	/**
	 * Order fixes the URI codes: index * 8 is the table's code, so moving or adding a name shifts
	 * every later code and the FOLDERS to GAL constants must follow.
	 */
	private static final String[] TABLES = { "accounts", "engine_settings", "folder_kinds",
			"sync_profiles", "sync_days", "sync_times", "sync_view", "eventlog", "category_info",
			"password_history", "unc_manager",
			// the mailbox tables, from FOLDERS on
			"folders", "messages", "attachments", "commands", "flags", "meeting_requests", "gal" };
	/**
	 * Indexes into TABLES; FOLDERS to MEETINGS are in the mailbox database, GAL in memory.
	 */
	private static final int FOLDERS = 11, MESSAGES = 12, ATTACHMENTS = 13, COMMANDS = 14, FLAGS = 15,
			MEETINGS = 16, GAL = 17;
	// URI code = table index * 8 + form
	private static final int ID = 1, ROOT = 2, CHILDREN = 3, FAVORITE = 4, ALL = 5, OF_MESSAGE = 6;
	/**
	 * Indexed by form, which must stay below 8; null adds no filter. Example: folders/filter/5 is
	 * 11 * 8 + 3 = 91, filtered by the parent_id subquery with argument 5.
	 */
	private static final String[] FILTERS = { null, "_id=?", "parent_id=?",
			"parent_id=(SELECT folder_id FROM folders WHERE _id=?)", "star_mark=?", null, "message_id=?" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(AUTHORITY, TABLES[i], i * 8);
			MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i * 8 + ID);
		}
		// Only the tables listed here have the extra forms; such paths on any other table don't
		// match and throw.
		MATCHER.addURI(AUTHORITY, "folders/root", FOLDERS * 8 + ROOT);
		MATCHER.addURI(AUTHORITY, "folders/filter/#", FOLDERS * 8 + CHILDREN);
		MATCHER.addURI(AUTHORITY, "folders/favorite", FOLDERS * 8 + FAVORITE);
		MATCHER.addURI(AUTHORITY, "folders/all", FOLDERS * 8 + ALL);
		MATCHER.addURI(AUTHORITY, "attachments/filter/#", ATTACHMENTS * 8 + OF_MESSAGE);
		// Both paths share one code, so they are the same query.
		MATCHER.addURI(AUTHORITY, "attachments/message/#", ATTACHMENTS * 8 + OF_MESSAGE);
		MATCHER.addURI(AUTHORITY, "flags/filter/#", FLAGS * 8 + OF_MESSAGE);
		MATCHER.addURI(AUTHORITY, "meeting_requests/filter/#", MEETINGS * 8 + OF_MESSAGE);
	}

	private EngineDbHelper engineDb;
	private SQLiteDatabase galDb;

	/** The default account's mailbox database, opened on first use. */
	public static SQLiteDatabase getDatabase(Context context) {
		return AccountStore.getInstance(context).getDatabase().getDatabase();
	}

	@Override
	public boolean onCreate() {
		engineDb = new EngineDbHelper(getContext());
		engineDb.initialize();
		// create(null) opens an in-memory database, so gal rows are lost when the process ends.
		galDb = SQLiteDatabase.create(null);
		galDb.execSQL("CREATE TABLE gal (_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT, company TEXT, "
				+ "display_name TEXT, email_address TEXT, first_name TEXT, home_phone TEXT, last_name TEXT, "
				+ "mobile_phone TEXT, office TEXT, phone TEXT, picture TEXT, title TEXT)");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static int match(Uri uri) {
		// UriMatcher gives NO_MATCH, -1, for an unknown path.
		int code = MATCHER.match(uri);
		if (code < 0)
			throw new IllegalArgumentException("Unknown URI: " + uri);
		return code;
	}

	private SQLiteDatabase db(int code) {
		// Dispatch on the table index: GAL in memory, indexes below FOLDERS in engine.db, the rest
		// in the mailbox database.
		return code / 8 == GAL ? galDb
				: code / 8 < FOLDERS ? engineDb.getWritableDatabase() : getDatabase(getContext());
	}

	private static String table(int code) {
		// The all form reads all_folders; only folders has that form.
		return code % 8 == ALL ? "all_folders" : TABLES[code / 8];
	}

	/** The selection with the row filter of the URI form put in front of it. */
	private static String where(int code, String selection) {
		// With a null filter the selection passes unchanged; with both the result is (filter) AND
		// (selection).
		return DatabaseUtils.concatenateWhere(FILTERS[code % 8], selection);
	}

	/** The selection arguments with the filter's own value put in front of them. */
	private static String[] args(Uri uri, int code, String[] selectionArgs) {
		int form = code % 8;
		if (FILTERS[form] == null)
			return selectionArgs;
		// root filters parent_id by 0 and favorite star_mark by 1; every other form takes the
		// number at the end of the path, e.g. 42 for attachments/message/42.
		String value = form == ROOT ? "0" : form == FAVORITE ? "1" : uri.getLastPathSegment();
		// The filter's value goes first because the filter comes first in the WHERE clause.
		return selectionArgs == null ? new String[] { value }
				: DatabaseUtils.appendSelectionArgs(new String[] { value }, selectionArgs);
	}

	/** A messages URI without SERVER=1 comes from the user, not from a sync. */
	private static boolean isLocal(Uri uri, int code) {
		return code / 8 == MESSAGES && !FolderHelper.isServerQuery(uri);
	}

	private void commandQueued() {
		// Always FolderKind 2, the same value delete puts in folder_kind of the queued command.
		getContext().sendBroadcast(new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED")
				.putExtra("FolderKind", 2));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int code = match(uri);
		// messages are read through messages_view, which adds the folder_type of their folder
		Cursor c = db(code).query(code / 8 == MESSAGES ? "messages_view" : table(code), projection, where(code, selection),
				args(uri, code, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		SQLiteDatabase db = db(code);
		Uri result;
		// Only a plain commands insert is intercepted; values without command fail the equals test
		// and are stored normally.
		if (code == COMMANDS * 8 && Integer.valueOf(400).equals(values.getAsInteger("command"))) {
			// 400 is not stored: it drops the folder's synced messages received before arg1 and
			// answers with the number of rows dropped as id.
			result = ContentUris.withAppendedId(EmailCommands.CONTENT_URI, db.delete("messages",
					"folder_id=? AND item_id IS NOT NULL AND date_received<?",
					new String[] { values.getAsString("folder_id"), values.getAsString("arg1") }));
		} else {
			// Applies to every messages insert, local or from a sync.
			if (code / 8 == MESSAGES)
				FolderHelper.assignCategoryIndex(getContext(), values);
			if (isLocal(uri, code))
				values.put("sync_dirty", 1);
			// A constraint failure throws SQLException instead of giving -1.
			long id = db.insertOrThrow(table(code), null, values);
			// The URI names the table even for filtered paths: an insert through
			// attachments/message/3 gives attachments/<id>.
			result = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + TABLES[code / 8]), id);
			// Broadcast after the insert so the row exists when receivers react.
			if (isLocal(uri, code))
				commandQueued();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		if (code / 8 == MESSAGES)
			FolderHelper.assignCategoryIndex(getContext(), values);
		if (isLocal(uri, code))
			values.put("sync_dirty", 1);
		int n = db(code).update(table(code), values, where(code, selection), args(uri, code, selectionArgs));
		// Nothing matched: no broadcast and no change notification.
		if (n > 0) {
			if (isLocal(uri, code))
				commandQueued();
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		SQLiteDatabase db = db(code);
		String where = where(code, selection);
		String[] args = args(uri, code, selectionArgs);
		int n;
		if (isLocal(uri, code)) {
			// The server copy is deleted through command 401; the commands triggers drop the row.
			Cursor c = db.query("messages", new String[] { "_id", "folder_id", "item_id" }, where, args,
					null, null, null);
			try {
				// n counts matched rows, each given a delete command, not rows removed now.
				n = c.getCount();
				while (c.moveToNext()) {
					ContentValues cv = new ContentValues();
					cv.put("command", 401);
					cv.put("folder_kind", 2);
					cv.put("item_rowid", c.getLong(0));
					cv.put("folder_id", c.getString(1));
					cv.put("item_id", c.getString(2));
					db.insert("commands", null, cv);
				}
			} finally {
				c.close();
			}
			if (n > 0)
				commandQueued();
		} else {
			n = db.delete(table(code), where, args);
		}
		// Notifies even when nothing was deleted, unlike update.
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
}
