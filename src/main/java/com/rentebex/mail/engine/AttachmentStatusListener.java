/*
 * Keeps a queue of content operations (inserts, updates, update-or-insert, deletes, bulk inserts)
 * that the queue methods build for folders, events, contacts, tasks, notes and messages, then runs
 * them all in bulkExecute, which reports row counts and inserted ids in a Bundle. Static helpers
 * build folder_id and item_id selections and read or write per-folder sync state (sync_key,
 * sync_dirty, sync_mark, sync_date) through the ContentResolver, while instance methods reach
 * SQLite through MailDatabase. A sync run starts with startFullSync, startItemSync or
 * beginItemSyncCheck, which reset dbErrorCount, then queues and executes operations, and ends with
 * finishMasterSync or finishFolderSync. Those finish methods store the new sync key only if no
 * bulkExecute failed in between. Messages and attachment download state are written directly,
 * inside transactions, and a change notification follows.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasCalendarCommands;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasContactCommands;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasExceptions;
import com.rentebex.mail.provider.EasNoteFolders;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTaskCommands;
import com.rentebex.mail.provider.EasTaskFolders;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.provider.EmailCommands;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.MessageColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import junit.framework.Assert;
import lombok.SneakyThrows;

/**
 * Maintains the folder, item and attachment rows cached in the database and
 * executes queued content operations in bulk.
 */
class AttachmentStatusListener {
	private static final String TAG = AttachmentStatusListener.class.getSimpleName();

	private final Context context;
	private final MailDatabase dbHelper;
	/**
	 * Raw list of ContentOperation objects. The queue methods append to it; bulkExecute drains it
	 * and clears it in its finally block once a database has been obtained.
	 */
	private final ArrayList pendingCommands;
	/**
	 * Counts the bulkExecute runs that stopped early since the last resetSyncDepth. While it is
	 * non-zero, finishMasterSync and finishFolderSync keep the old sync key and leave the dirty
	 * flag set.
	 */
	private int dbErrorCount;
	/**
	 * Long row ids of the primary inserts made by the current bulkExecute run. It is cleared at
	 * the start of each non-empty run and copied into the result bundle only when the run
	 * completes.
	 */
	private final ArrayList insertedIds;

	public AttachmentStatusListener(MailDatabase dbHelper) {
		// The context is taken from the helper and is used for every ContentResolver call,
		// notification and log entry below.
		this.context = dbHelper.context;
		this.dbHelper = dbHelper;
		this.pendingCommands = new ArrayList();
		this.dbErrorCount = 0;
		this.insertedIds = new ArrayList();
	}

	public MailDatabase getDbHelper() {
		return dbHelper;
	}


	/**
	 * Sets download_ongoing back to 0 on every attachment row, reached through the provider, whose
	 * flag is 1 (for example rows set by markDownloadOngoing). Returns how many rows changed and
	 * logs only when at least one did.
	 */
	public static int resetDownloadingStatus(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("download_ongoing", 0);
		int count = resolver.update(AttachmentColumns.CONTENT_URI, values,
				"download_ongoing=1",
				null);
		if (count > 0) {
			EventLog.logInfo(context, TAG, "Reset downloading status :" + count);
		}
		return count;
	}
	
	/**
	 * Clears sync_mark on the email, calendar, contact and task command tables. The result is the
	 * sum of the four update counts, e.g. 2 + 0 + 1 + 0 = 3.
	 */
	public static int resetSyncMarkedStatus(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("sync_mark", 0);
		int count = 0;
		count += resolver.update(EmailCommands.CONTENT_URI, values, "sync_mark=1", null);
		count += resolver.update(EasCalendarCommands.CONTENT_URI, values, "sync_mark=1", null);
		count += resolver.update(EasContactCommands.CONTENT_URI, values, "sync_mark=1", null);
		count += resolver.update(EasTaskCommands.CONTENT_URI, values, "sync_mark=1", null);
		if(count > 0) {
			EventLog.logInfo(context, TAG, "Reset sync_marked status :" + count);
		}
		return count;
	}

	/**
	 * Called from the finally block of bulkExecute, so queued operations never carry over into the
	 * next run, whether that run succeeded or failed.
	 */
	private void clearPendingCommands() {
		this.pendingCommands.clear();
	}

	/**
	 * Maps a folder kind to the provider URI of its server item rows. Kinds 1 and 2 share the
	 * message URI, and any kind outside 1 to 6 yields null.
	 */
	public static Uri getUriForKind(int folderKind) {
		Uri uri = null;
		switch (folderKind) {
		case 1:
		case 2: {
			uri = MessageColumns.serverUri;
			break;
		}
		case 3: {
			uri = EasContacts.serverContacts;
			break;
		}
		case 4: {
			uri = EasCalendars.serverCalendars;
			break;
		}
		case 5: {
			uri = EasTasks.serverTasks;
			break;
		}
		case 6: {
			uri = EasNotes.serverNotes;
			break;
		}
		default:
		}
		return uri;
	}

	/**
	 * Maps a folder kind to an item kind, e.g. 3 to 9 and 4 to 8. Unlike getUriForKind, the
	 * message kinds 1 and 2 and every unknown kind throw IllegalArgumentException here.
	 */
	public static int getItemKindForFolderKind(int folderKind) {
		int itemKind = 0;

		switch (folderKind) {
		case 3:
			itemKind = 9;
			break;
		case 4:
			itemKind = 8;
			break;
		case 5:
			itemKind = 7;
			break;
		case 6:
			itemKind = 10;
			break;
		default:
			throw new IllegalArgumentException("not supported folderKind for newItem:"
					+ folderKind);
		}
		return itemKind;
	}

	/**
	 * Builds a literal selection rather than a bound argument. sqlEscapeString quotes the id and
	 * doubles embedded quotes, so ab'c becomes folder_id='ab''c'.
	 */
	public static String folderIdSelection(String folderId) {
		return "folder_id=" + DatabaseUtils.sqlEscapeString(folderId);
	}

	/**
	 * Produces folder_id IN (...), with the list of ids written by
	 * EngineNotifier.appendEscapedStrings.
	 */
	public static String folderIdInSelection(String[] folderIds) {
		StringBuilder sb = new StringBuilder();
		sb.append("folder_id IN (");
		EngineNotifier.appendEscapedStrings(sb, folderIds);
		sb.append(")");
		return sb.toString();
	}

	public static String folderItemSelection(String folderId, String itemId) {
		return "folder_id=" + DatabaseUtils.sqlEscapeString(folderId) + " AND "
				+ "item_id=" + DatabaseUtils.sqlEscapeString(itemId);
	}

	/**
	 * The ids are numbers, so they need no quoting: {4, 9} becomes _id IN (4,9). An empty array
	 * gives _id IN ().
	 */
	public static String idInSelection(long[] ids) {
		StringBuilder sb = new StringBuilder();
		sb.append("_id IN (");
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]);
		}
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Returns true only when the folder's sync_dirty column is 1. A missing folder row (or a null
	 * cursor) throws IllegalStateException instead of returning false, so callers must pass a
	 * folder that exists.
	 */
	public static boolean isFolderSyncDirty(ContentResolver resolver, int folderKind, String folderId) {
		Cursor dirtyCursor = resolver
				.query(FolderHelper.foldersUri(folderKind),
						new String[] { "sync_dirty" },
						AttachmentStatusListener.folderIdSelection(folderId), null, null);
		try {
			if (dirtyCursor != null && dirtyCursor.moveToFirst()) {
				return dirtyCursor.getInt(0) == 1;
			}
		} finally {
			if (dirtyCursor != null) {
				dirtyCursor.close();
			}
		}
		throw new IllegalStateException("foler not found:"
				+ AttachmentStatusListener.folderIdSelection(folderId));
	}

	/**
	 * Uses a bound folder_id argument. A missing folder returns 0 rather than throwing.
	 */
	public static int getFolderType(ContentResolver resolver, int folderKind, String folderId) {
		Uri qFolderTable = FolderHelper.foldersUri(folderKind);
		Cursor folderCursor = resolver.query(qFolderTable,
				new String[] { "folder_type" }, "folder_id=?",
				new String[] { folderId }, null);
		try {
			if (folderCursor != null && folderCursor.moveToFirst())
				return folderCursor.getInt(0);
		} finally {
			if (folderCursor != null)
				folderCursor.close();
		}
		return 0;
	}

	/**
	 * Looks the item up in the folder kind's cache table by folder and item id. Returns its _id,
	 * read as an int and widened to long, or -1 when no row matches.
	 */
	public static long getItemRowId(ContentResolver resolver, int folderKind, String folderId,
			String itemId) {
		Cursor cursor = resolver.query(FolderHelper.cacheUri(folderKind), new String[] { "_id" },
				folderItemSelection(folderId, itemId), null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Same lookup pattern against the folder table of the kind; -1 means no such folder.
	 */
	public static long getFolderRowId(ContentResolver resolver, int folderKind, String folderId) {
		Cursor cursor = resolver.query(FolderHelper.foldersUri(folderKind),
				new String[] { "_id" }, "folder_id=?",
				new String[] { folderId }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/** utility functions */
	public Cursor queryAllFolders(String[] projection, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getDatabase();
		} catch (MailboxNotReadyException e) {
			e.printStackTrace();
			return null;
		}
		return db.query("all_folders", projection, selection, selectionArgs, null, null,
				null);
	}

	/**
	 * Returns -1 both when the database is not ready and when no result row comes back, so -1
	 * never means an empty table; an empty table gives 0.
	 */
	public int countAllFolders() {
		SQLiteDatabase db;
		try {
			db = dbHelper.getDatabase();
		} catch (MailboxNotReadyException e) {
			e.printStackTrace();
			return -1;
		}
		int count = -1;
		Cursor cursor = db.rawQuery("select count(*) from all_folders", null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Copies the first matching all_folders row into ContentValues, storing every projected column
	 * as a string. Returns null when the database is not ready or no row matches; the projection
	 * must not be null because it is iterated.
	 */
	public ContentValues queryFolderValues(String[] projection, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getDatabase();
		} catch (MailboxNotReadyException e) {
			e.printStackTrace();
			return null;
		}
		Cursor cursor = db.query("all_folders", projection, selection, selectionArgs,
				null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				for (String column : projection) {
					values.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				return values;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Provider-side counterpart of queryFolderValues for one folder kind's table. Returns null
	 * when the kind has no folder URI or no row matches.
	 */
	public static ContentValues queryValues(ContentResolver resolver, int folderKind, 
			String[] projection, String selection, String[] selectionArgs) {
		Uri qFolderTable = FolderHelper.foldersUri(folderKind);
		if (qFolderTable != null) {
			Cursor cursor = resolver.query(qFolderTable, projection, selection,
					selectionArgs, null);

			try {
				if (cursor != null && cursor.moveToFirst()) {
					ContentValues values = new ContentValues();
					for (String column : projection) {
						values.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					return values;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Adds up unread_count over the given folder _ids with raw SQL. Returns 0 when the database is
	 * not ready, and also when no ids match, because SUM then yields NULL, which getInt reads as
	 * 0.
	 */
	public int sumUnreadCount(long[] folderIds) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SUM(unread_count) FROM folders WHERE _id IN (");
		EngineNotifier.appendLongs(sql, folderIds);
		sql.append(")");

		int unreadCount = 0;

		SQLiteDatabase db;
		try {
			db = dbHelper.getDatabase();
		} catch (MailboxNotReadyException e) {
			return unreadCount;
		}
		Cursor cursor = db.rawQuery(sql.toString(), null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				unreadCount = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return unreadCount;
	}

	/**
	 * Update-or-insert keyed on folder and item id. When the row exists, only body, body_type and
	 * body_truncated are written. Otherwise the full values are inserted with folder_id and
	 * item_id added. body_type and body_truncated are unboxed to int, so they must be present in
	 * values. Returns false when the update touched no row or the insert returned null.
	 */
	public boolean addOrReplaceBodyFetchItem(int folderKind, ContentValues values, String folderId,
			String itemId, boolean sync) {

		boolean result = true;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = getUriForKind(folderKind);
		String selection;
		selection = folderItemSelection(folderId, itemId);

		Cursor cursor = resolver
				.query(uri, new String[] { "_id" }, selection, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				String body = values.getAsString("body");
				int body_type = values.getAsInteger("body_type");
				int body_truncated = values.getAsInteger("body_truncated");
				// A fresh ContentValues replaces the caller's object here, so the caller's values
				// stay unchanged on the update path; on the insert path below they gain folder_id
				// and item_id.
				values = new ContentValues();
				values.put("body", body);
				values.put("body_type", body_type);
				values.put("body_truncated", body_truncated);

				int nRows;
				nRows = resolver.update(uri, values, selection, null);

				if (nRows <= 0) {
					Log.e(TAG, "addOrReplaceBodyFetchItem - db.update error");
					result = false;
				}
			} else {
				values.put("folder_id", folderId);
				values.put("item_id", itemId);
				Uri insertRet = resolver.insert(uri, values);
				result = insertRet != null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same existence check as addOrReplaceBodyFetchItem, except that an existing row is updated
	 * with all of the given values.
	 */
	public boolean addOrReplaceItem(int folderKind, ContentValues values, String folderId,
			String itemId, boolean sync) {

		boolean result = true;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = getUriForKind(folderKind); 
		String selection = folderItemSelection(folderId, itemId);

		Cursor cursor = resolver
				.query(uri, new String[] { "_id" }, selection, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				int nRows;
				nRows = resolver.update(uri, values, selection, null);

				if (nRows <= 0) {
					Log.e(TAG, "addOrReplaceItem - db.update error");
					result = false;
				}
			} else {
				values.put("folder_id", folderId);
				values.put("item_id", itemId);
				Uri insertRet = resolver.insert(uri, values);
				result = insertRet != null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Updates the attachments table directly with a raw where clause. The message content URI is
	 * notified only when at least one row changed and notify is set. Returns false when the
	 * database is not ready or nothing matched.
	 */
	private boolean updateAttachments(ContentValues value, String whereClause, boolean notify) {
		boolean result = false;
		SQLiteDatabase db;
		try {
			db = getDbHelper().getDatabase();
		} catch (MailboxNotReadyException e) {
			return result;
		}
		int update = db.update("attachments", value, whereClause, null);

		if (update > 0) {
			if (notify) {
				context.getContentResolver().notifyChange(MessageColumns.contentUri, null);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Queues two inserts: one into the all_folders table and one into the provider folder table.
	 * That table is chosen by the folder_kind stored in values, so values must contain
	 * folder_kind.
	 */
	public void addFolder(int folderKind, ContentValues values, String accountName) {
		pendingCommands.add(new ContentOperation(1, "all_folders", values, null, null));

		Uri qUri = FolderHelper.foldersUri(values.getAsInteger("folder_kind").intValue());
		if (qUri != null) {
			Uri folderUri;
			// When EngineNotifier.isSdkAtLeast(true, 5) holds, the account name travels as the
			// account_name query parameter of the folder URI; otherwise the plain URI is used.
			if (EngineNotifier.isSdkAtLeast(true, 5)) {
				folderUri = qUri.buildUpon()
						.appendQueryParameter("account_name", accountName).build();
			} else {
				folderUri = qUri;
			}
			// Both queued operations hold the same ContentValues instance, so any change made to
			// it before bulkExecute affects both inserts.
			pendingCommands.add(new ContentOperation(1, folderUri, values, null, null));
		}
	}

	/**
	 * Queues a plain update of all_folders (type 2) and an update-or-insert (type 5) of the
	 * per-kind folder row. Both are matched by folder_id.
	 */
	public void updateFolder(int folderKind, ContentValues values, String folderId,
			String accountName) {
		pendingCommands.add(new ContentOperation(2, "all_folders", values,
				"folder_id=?", new String[] { folderId }));

		Uri qUri = FolderHelper.foldersUri(folderKind);

		if (qUri != null) {
			// folder_id is removed from the shared values object, which the all_folders operation
			// above also holds, so neither update rewrites folder_id. If the type 5 update finds
			// no row, bulkExecute puts folder_id back from the selection argument before
			// inserting.
			if (values.containsKey("folder_id")) {
				values.remove("folder_id");
			}
			Uri folderUri;
			if (EngineNotifier.isSdkAtLeast(true, 5)) {
				folderUri = qUri.buildUpon()
						.appendQueryParameter("account_name", accountName).build();
			} else {
				folderUri = qUri;
			}
			pendingCommands.add(new ContentOperation(5, folderUri, values,
					"folder_id=?", new String[] { folderId }));
		}
	}

	/**
	 * Queues deletes of the folder from all_folders and from its per-kind provider table. Item
	 * rows are not touched here.
	 */
	public void deleteFolder(int folderKind, String folderId, String accountName) {
		pendingCommands.add(new ContentOperation(3, "all_folders", null,
				"folder_id=?", new String[] { folderId }));

		Uri qUri = FolderHelper.foldersUri(folderKind);

		if (qUri != null) {
			Uri folderUri;
			if (EngineNotifier.isSdkAtLeast(true, 5)) {
				folderUri = qUri.buildUpon()
						.appendQueryParameter("account_name", accountName).build();
			} else {
				folderUri = qUri;
			}
			pendingCommands.add(new ContentOperation(3, folderUri, null, "folder_id=?",
					new String[] { folderId }));
		}
	}
	
	/**
	 * Queues only an update (type 2) of the contact row matched by folder and item id. bulkExecute
	 * never inserts for type 2, so a row that does not exist stays missing. folder_id is added to
	 * values only when absent.
	 */
	public void addFolderItem(ContentValues values, String folderId, String itemId){
		if (!values.containsKey("folder_id")) {
			values.put("folder_id", folderId);
		}
		pendingCommands.add(new ContentOperation(2, EasContacts.serverContacts, values,
				"folder_id=? AND item_id=?",
				new String[] { folderId, itemId }));
	}
	
	public void deleteFolderItem(String folderId, String itemId) {
		pendingCommands.add(new ContentOperation(3, EasContacts.serverContacts, null,
			"folder_id=? AND item_id=?",
			new String[] { folderId, itemId }));
	}

	/**
	 * Queues an event insert on the calendar URI. Attendee and exception rows go in as
	 * sub-batches; bulkExecute sets their event_id to the new event's row id. A null array is
	 * skipped.
	 */
	public void addEvent(ContentValues values, ContentValues[] attendees,
			ContentValues[] attendeeExceptions) {
		pendingCommands.add(new ContentOperation(1, EasCalendars.serverCalendars, values, null, null,
				new ContentBatch[] { new ContentBatch(EasAttendees.attendees, "event_id",
						attendees, 0), 
						new ContentBatch(EasExceptions.serverExceptions,
						"event_id", attendeeExceptions, 0) }));
	}

	/**
	 * Deletes only the event row. Attendee and exception rows are not part of this operation.
	 */
	public void deleteEvent(String folderId, String itemId) {
		pendingCommands.add(new ContentOperation(3, EasCalendars.serverCalendars, null,
				"folder_id=? AND item_id=?", new String[] {
						folderId, itemId }));
	}

	/**
	 * Queues an event update with sub-batches of kind 0. In bulkExecute a non-null array replaces
	 * the event's existing attendee or exception rows, while a null array leaves them as they are.
	 */
	public void updateEvent(ContentValues values, String folderId, String itemId,
			ContentValues[] attendees, ContentValues[] attendeeExceptions) {
		if (!values.containsKey("folder_id")) {
			values.put("folder_id", folderId);
		}
		pendingCommands.add(new ContentOperation(2, EasCalendars.serverCalendars, values,
				"folder_id=? AND item_id=?", new String[] {
						folderId, itemId }, new ContentBatch[] {
						new ContentBatch(EasAttendees.attendees, "event_id",
								attendees, 0),
						new ContentBatch(EasExceptions.serverExceptions, "event_id",
								attendeeExceptions, 0) }));
	}

	/**
	 * Like updateEvent, but the caller picks each batch kind. Kind 1 with a null array deletes all
	 * existing sub rows of that kind for the event.
	 */
	public void updateEventWithSubRows(ContentValues values, String folderId, String itemId,
			ContentValues[] attendees, int attendees_kind, ContentValues[] eventExceptions,
			int exceptions_kind) {
		if (!values.containsKey("folder_id")) {
			values.put("folder_id", folderId);
		}
		pendingCommands.add(new ContentOperation(2, EasCalendars.serverCalendars, values,
				"folder_id=? AND item_id=?", new String[] {
						folderId, itemId }, new ContentBatch[] {
						new ContentBatch(EasAttendees.attendees, "event_id",
								attendees, attendees_kind),
						new ContentBatch(EasExceptions.serverExceptions, "event_id",
								eventExceptions, exceptions_kind) }));
	}

	/**
	 * Queues an update on the tasks URI, matched by folder and item id, adding folder_id to values
	 * when absent.
	 */
	public void addOtherItem(ContentValues values, String folderId, String itemId) {
		if (!values.containsKey("folder_id")) {
			values.put("folder_id", folderId);
		}
		pendingCommands.add(new ContentOperation(2,
			EasTasks.serverTasks,
			values, 
			"folder_id=? AND item_id=?", 
			new String[] {folderId, itemId}));
	}

	/**
	 * Queues a delete on the tasks URI for the given folder and item id.
	 */
	public void deleteLinkedItem(String folderId, String itemId) {
		pendingCommands.add(new ContentOperation(3, EasTasks.serverTasks, null,
			"folder_id=? AND item_id=?", 
			new String[] {folderId, itemId}));
	}

	/**
	 * Queues an update on the notes URI, matched by folder and item id, adding folder_id to values
	 * when absent.
	 */
	public void addLinkedItem(ContentValues values, String folderId, String itemId) {
		if (!values.containsKey("folder_id")) {
			values.put("folder_id", folderId);
		}
		pendingCommands.add(new ContentOperation(2,
			EasNotes.serverNotes, 
			values, 
			"folder_id=? AND item_id=?", 
			new String[] {folderId, itemId}));
	}

	/**
	 * Queues a delete on the notes URI for the given folder and item id.
	 */
	public void deleteOtherItem(String folderId, String itemId) {
		pendingCommands.add(new ContentOperation(3, EasNotes.serverNotes, null,
			"folder_id=? AND item_id=?", 
			new String[] {folderId, itemId}));
	}
	
	/**
	 * Queued as type 6, which bulkExecute hands to ContentResolver.bulkInsert on the given URI.
	 */
	public void addBulkInsert(Uri uri, ContentValues[] values) {
		pendingCommands.add(ContentOperation.bulkInsert(uri, values));
	}

	/**
	 * Queues a message insert. Attachments, the meeting request and the flags are sub-batches
	 * linked through message_id. A single meeting request or flags row is wrapped in a one-element
	 * array, and a null one becomes a null batch that bulkExecute skips.
	 */
	public void addMessage(ContentValues values, ContentValues[] attachments,
			ContentValues meetingRequests, ContentValues flags) {
		pendingCommands.add(new ContentOperation(1, MessageColumns.serverUri, values, null, null,
				new ContentBatch[] {
						new ContentBatch("attachments", "message_id",
								attachments, 0),
						new ContentBatch("meeting_requests", "message_id",
								meetingRequests != null ? new ContentValues[] { meetingRequests }
										: null,
								0),
						new ContentBatch("flags", "message_id", flags != null ? new ContentValues[] {
								flags }
								: null,
								0) }));
	}

	/**
	 * Queues a message update with one flags batch of kind 0. Non-null flags replace the message's
	 * existing flags rows; null flags leave them unchanged.
	 */
	public void updateMessage(ContentValues values, String folderId, String itemId,
			ContentValues flags) {
		if (!values.containsKey("folder_id")) {
			values.put("folder_id", folderId);
		}

		pendingCommands.add(new ContentOperation(2, MessageColumns.serverUri, values,
				"folder_id=? AND item_id=?", new String[] {
						folderId, itemId }, new ContentBatch[] {
						new ContentBatch("flags", "message_id",
								flags != null ? new ContentValues[] { flags } : null, 0) }));
	}

	/**
	 * Queues a delete of the message row matched by folder and item id.
	 */
	public void deleteMessage(String folderId, String itemId) {
		pendingCommands.add(new ContentOperation(3,
			MessageColumns.serverUri, 
			null,
			"folder_id=? AND item_id=?", 
			new String[] {folderId, itemId}));
	}

	/**
	 * Inserts the message, its local_messages_meta row and its attachment rows in one transaction,
	 * setting message_id on each child (which mutates the caller's ContentValues). Returns the new
	 * row id. It returns -1 when the database is not ready, or when the message insert failed; in
	 * that case no child is inserted but the empty transaction still commits.
	 */
	public long insertMessage(ContentValues messageContentValues,
			ContentValues localMessagesMetaContentValues, ContentValues[] attachmentsValues) {
		long rowCount = -1;

		SQLiteDatabase db;
		try {
			db = getDbHelper().getDatabase();
		} catch (MailboxNotReadyException e) {
			return rowCount;
		}
		db.beginTransaction();
		try {
			rowCount = db
					.insert("messages", null /* nullColumnHack */, messageContentValues);
			if (rowCount != -1L) {
				if (localMessagesMetaContentValues != null) {
					localMessagesMetaContentValues.put("message_id",
							rowCount);
					db.insert("local_messages_meta", null /* nullColumnHack */,
							localMessagesMetaContentValues);
				}
				if (attachmentsValues != null) {
					for (ContentValues attachmentContentValues : attachmentsValues) {
						attachmentContentValues.put("message_id", rowCount);
						db.insert("attachments", null /* nullColumnHack */,
								attachmentContentValues);
					}
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		context.getContentResolver().notifyChange(MessageColumns.contentUri, null);
		return rowCount;
	}

	/**
	 * Updates the message by _id. If a row changed, its local_messages_meta and attachment rows
	 * are deleted and reinserted from the arguments, all in one transaction. A null meta or
	 * attachments argument therefore leaves that child table empty for the message.
	 */
	public void updateMessageRecord(long nMessageId, ContentValues messageContentValues,
			ContentValues localMessagesMetaContentValues, ContentValues[] attachmentsValues) {
		SQLiteDatabase db;
		try {
			db = getDbHelper().getDatabase();
		} catch (MailboxNotReadyException e) {
			return;
		}
		db.beginTransaction();
		try {
			long rowCount = db.update("messages", messageContentValues, "_id"
					+ "=" + nMessageId, null);
			if (rowCount > 0 && nMessageId != -1L) {
				db.delete("local_messages_meta", "message_id" + "="
						+ nMessageId, null);

				if (localMessagesMetaContentValues != null) {
					localMessagesMetaContentValues
							.put("message_id", nMessageId);
					db.insert("local_messages_meta", null /* nullColumnHack */,
							localMessagesMetaContentValues);
				}

				db.delete("attachments", "message_id" + "=" + nMessageId,
						null);
				if (attachmentsValues != null) {
					for (ContentValues attachmentContentValues : attachmentsValues) {
						attachmentContentValues.put("message_id", nMessageId);
						db.insert("attachments", null /* nullColumnHack */,
								attachmentContentValues);
					}
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		context.getContentResolver().notifyChange(MessageColumns.contentUri, null);
	}

	/**
	 * Flags one attachment as downloading and notifies the message content URI. Returns false when
	 * no row has that id or the database is not ready.
	 */
	public boolean markDownloadOngoing(long attachmentId) {
		ContentValues values = new ContentValues();
		values.put("download_ongoing", 1);
		return updateAttachments(values, "_id" + "=" + attachmentId, true);
	}

	/**
	 * Clears the ongoing flag and stores path and MIME type, writing an explicit NULL for either
	 * when it is null. _size is written only when fileSize > 0, so passing 0 keeps the stored
	 * size.
	 */
	public boolean markDownloadComplete(long attachmentId, String filePath, String mimeType, long fileSize) {
		ContentValues values = new ContentValues();
		values.put("download_ongoing", 0);
		if (filePath == null) {
			values.putNull("_data");
		} else {
			values.put("_data", filePath);
		}
		if(mimeType == null) {
			values.putNull("mime_type");
		} else {
			values.put("mime_type", mimeType);
		}
		if(fileSize > 0) {
			values.put("_size", fileSize);
		}
		return updateAttachments(values, "_id" + "=" + attachmentId, true);
	}

	/**
	 * Reads sync_dirty from the first sync_master row. Returns false when the database is not
	 * ready and throws when the table has no row.
	 */
	public boolean isMasterSyncDirty() {
		boolean result = false;
		SQLiteDatabase db;
		try {
			db = getDbHelper().getDatabase();
		} catch (MailboxNotReadyException e) {
			return result;
		}
		Cursor masterFolderCursor = db.query("sync_master",
				new String[] { "sync_dirty" }, null, null,
				null, null, null);
		try {
			if (masterFolderCursor != null && masterFolderCursor.moveToFirst()) {
				return masterFolderCursor.getInt(0) == 1;
			}
		} finally {
			if (masterFolderCursor != null)
				masterFolderCursor.close();
		}
		throw new IllegalStateException("master sync_key not found");
	}

	/**
	 * Returns the sync_key of the first sync_master row. Null means only that the database is not
	 * ready; an empty table throws.
	 */
	public String getMasterSyncKey() {
		Cursor masterFolderCursor;
		try {
			masterFolderCursor = getDbHelper().getDatabase()
					.query("sync_master",
							new String[] { "sync_key" }, null, null,
							null, null, null);
		} catch (MailboxNotReadyException e) {
			return null;
		}
		try {
			if (masterFolderCursor != null && masterFolderCursor.moveToFirst()) {
				return masterFolderCursor.getString(0);
			}
		} finally {
			if (masterFolderCursor != null)
				masterFolderCursor.close();
		}
		throw new IllegalStateException("master sync_key not found");
	}

	/**
	 * Resets dbErrorCount first. If the previous master sync was left dirty, it resets sync_key to
	 * "0" and deletes every folder row from the four per-kind folder tables, the folders table and
	 * all_folders, so the folder list is rebuilt from scratch. It then marks sync_master dirty and
	 * marked and returns whether a row was updated.
	 */
	public boolean startFullSync() {
		boolean result = false;
		resetSyncDepth();
		ContentValues dirtyValues = new ContentValues();
		if (isMasterSyncDirty()) {
			EventLog.logWarning(context, TAG, "Previous FolderSync has dirty flag");
			dirtyValues.put("sync_key", "0");
			ContentResolver resolver = context.getContentResolver();
			resolver.delete(EasTaskFolders.folders, null, null);
			resolver.delete(EasContactFolders.folders, null, null);
			resolver.delete(EasCalendarFolders.CONTENT_URI, null, null);
			resolver.delete(EasNoteFolders.folders, null, null);			
			resolver.delete(FolderContract.folders, null, null);
			resolver.delete(FolderContract.allFolders, null, null);
		}
		dirtyValues.put("sync_dirty", 1);
		dirtyValues.put("sync_mark", 1);
		try {
			int updated = getDbHelper().getDatabase().update("sync_master", dirtyValues,
					null, null);
			result = updated > 0;
		} catch (MailboxNotReadyException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Always clears sync_mark and stamps sync_date. The new key is stored, and sync_dirty cleared,
	 * only when no bulkExecute failed since the reset and a key was given. Otherwise sync_dirty
	 * stays 1 and the next startFullSync discards all folders.
	 */
	public void finishMasterSync(String syncKey) {
		ContentValues values = new ContentValues();
		values.put("sync_mark", 0);
		values.put("sync_date", System.currentTimeMillis());
		if ((dbErrorCount == 0) && (syncKey != null)) {
			values.put("sync_key", syncKey);
			values.put("sync_dirty", 0);
		}

		try {
			SQLiteDatabase db = getDbHelper().getDatabase();
			db.update("sync_master", values, null, null);
			clearFolderTreeData(db);
		} catch (MailboxNotReadyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For every all_folders row with folder_type 4, walks its subtree. The root keeps its own
	 * provider row, because commit_bypass_db is true, while every descendant's provider folder row
	 * is deleted.
	 */
	private void clearFolderTreeData(SQLiteDatabase db) {
		// Walk the tree below each root folder and delete the sub folders' provider rows.
		Cursor folders = db
				.query("all_folders", new String[] { "folder_kind",
						"folder_id" }, "folder_type=4", null, null, null, null);
		try {
			if (folders != null && folders.moveToFirst()) {
				do {
					int folderKind = folders.getInt(0);
					String folderId = folders.getString(1);
					clearFolderData(db, folderKind, folderId, true);
				} while (folders.moveToNext());
			}
		} finally {
			if (folders != null) {
				folders.close();
			}
		}
	}

	/**
	 * Depth-first walk of all_folders through parent_id. Each visited folder except the first,
	 * bypassed one loses its row in the per-kind provider folder table; all_folders rows remain.
	 * For example, root R with child A and grandchild B: A and B are deleted and R is kept.
	 */
	private void clearFolderData(SQLiteDatabase db, int folderKind, String folderId,
			boolean commit_bypass_db) {

		// junit's assertNotNull throws AssertionFailedError on a null id.
		Assert.assertNotNull(folderId);

		String[] folderKindAndId = { "folder_kind", "folder_id" };
		Uri qFolderTable = FolderHelper.foldersUri(folderKind);

		if (!commit_bypass_db && (qFolderTable != null))
			context.getContentResolver().delete(qFolderTable,
					"folder_id=?", new String[] { folderId });

		Cursor subFolders = db.query("all_folders", folderKindAndId,
				"parent_id=?", new String[] { folderId }, null, null, null);

		try {
			if (subFolders != null && subFolders.moveToFirst()) {
				do {
					// The parameters are reused as loop variables; each child is then recursed
					// into with bypass off, so its own provider row is deleted.
					folderKind = subFolders.getInt(0);
					folderId = subFolders.getString(1);
					clearFolderData(db, folderKind, folderId, false);
				} while (subFolders.moveToNext());
			}
		} finally {
			if (subFolders != null) {
				subFolders.close();
			}
		}
	}

	/**
	 * Reads the folder's sync_key through the provider and throws IllegalStateException when the
	 * folder row is not found.
	 */
	public String getFolderSyncKey(int folderKind, String folderId) {

		Uri qFolderUri = FolderHelper.foldersUri(folderKind);

		Cursor folderCursor = context.getContentResolver().query(qFolderUri,
				new String[] { "sync_key" }, folderIdSelection(folderId), null, null);
		try {
			if (folderCursor != null && folderCursor.moveToFirst()) {
				return folderCursor.getString(0);
			}
		} finally {
			if (folderCursor != null)
				folderCursor.close();
		}
		throw new IllegalStateException("foler not found:" + folderId);
	}

	@SneakyThrows
	public void startItemSync(int folderKind, String folderId) {

		EventLog.logInfo(context, TAG, "Sync has started - folderId: " + folderId);
		resetSyncDepth();

		ContentResolver resolver = context.getContentResolver();

		if (isFolderSyncDirty(resolver, folderKind, folderId)) {
			EventLog.logWarning(context, TAG, "Previous ItemSync has dirty flag - folderId:"
					+ folderId);
			throw new FolderException(folderId);
		}

		// For kind 2, every cached row of that kind with non-zero flags gets flags reset to 0. The
		// selection is flags<>0 alone, so this covers all folders of the kind, not only folderId.
		if (folderKind == 2) {
			ContentValues values = new ContentValues();
			Uri qFolderCacheTable = FolderHelper.cacheUri(folderKind);
			values.put("flags", 0);
			resolver.update(qFolderCacheTable, values, "flags<>0", null);
		}
	}

	/**
	 * Same dirty check as startItemSync, then sets sync_dirty and sync_mark to 1. If the run never
	 * reaches finishFolderSync, the next start sees the dirty flag and throws.
	 */
	@SneakyThrows
	public void beginItemSyncCheck(int folderKind, String folderId) {
		resetSyncDepth();
		ContentResolver resolver = context.getContentResolver();
		if (isFolderSyncDirty(resolver, folderKind, folderId)) {
			EventLog.logWarning(context, TAG, "Previous ItemSync has dirty flag - folderId:"
					+ folderId);
			throw new FolderException(folderId);
		}
		setFolderSyncFlags(resolver, folderKind, folderId, true, true);
	}

	/**
	 * Three outcomes. After a database error, sync_dirty stays 1 and sync_mark is cleared. With no
	 * new key, both flags are cleared and the old key is kept. On success, an optional window
	 * command is inserted and then updateFolderSyncState stores the key and clears the flags.
	 */
	public void finishFolderSync(int folderKind, String folderId, String defaultFolderName,
			String nextSyncKey, Bundle result) {
		ContentResolver resolver = context.getContentResolver();

		String folderName = TextUtils.isEmpty(defaultFolderName) ? "unknown" : defaultFolderName;

		if (dbErrorCount == 0) {
			if (nextSyncKey != null) {
				long syncWindowStart = AttachmentStatusListener.getNextSyncTime(resolver, folderKind,
						folderId);
				if (syncWindowStart > 0) {
					ContentValues imapCmdValues = new ContentValues();
					imapCmdValues.put("command", 400);
					imapCmdValues.put("arg1", syncWindowStart);
					imapCmdValues.put("folder_id", folderId);

					// Inserts command 400 with the window start as arg1 into the kind's items URI.
					// The id of the returned URI is read as a count of deleted rows and added to
					// AffectedDeletes in the caller's bundle.
					Uri uri = resolver.insert(FolderHelper.itemsUri(folderKind), imapCmdValues);

					if (uri != null) {
						try {
							int deletes = (int) ContentUris.parseId(uri);
							if (deletes > 0) result.putInt("AffectedDeletes", deletes + result.getInt("AffectedDeletes"));
						} catch (NumberFormatException e) {
							//ignored...
						}
					}
					
					// After the window command, filter_dirty is cleared, but only on a folder row
					// that has it set to 1.
					imapCmdValues.clear();
					final String folder = AttachmentStatusListener.folderIdSelection(folderId);
					imapCmdValues.put("filter_dirty", 0);
					resolver.update(FolderHelper.foldersUri(folderKind), imapCmdValues, folder + " AND "
							+ "filter_dirty=1", null);
				}
				
				updateFolderSyncState(resolver, folderKind, folderId, nextSyncKey, false, false);
				EventLog.logInfo(context, TAG, "Sync has finished - folderId: " + folderId
						+ ", syncKey: " + nextSyncKey + ",folderName: " + folderName
						+ ", folderKind: " + folderKind);
			} else {
				setFolderSyncFlags(resolver, folderKind, folderId, false, false);
				EventLog.logWarning(context, TAG, "Sync has failed... folderId: " + folderId
						+ ", syncKey: " + nextSyncKey + ",folderName: " + folderName
						+ ", folderKind: " + folderKind);
			}
		} else {
			setFolderSyncFlags(resolver, folderKind, folderId, true, false);
			EventLog.logError(context, TAG, "Sync has failed... folderId: " + folderId
					+ ", syncKey: " + nextSyncKey + ", Database error detected,folderName: "
					+ folderName + ", folderKind: " + folderKind);
		}
	}

	/**
	 * Takes today's UTC midnight and subtracts the period for the filter type, e.g. type 3 on day
	 * 10 gives midnight of day 3. Types 5 to 7 subtract 1, 3 and 6 calendar months. Any other type
	 * returns -1.
	 */
	public static long getSyncWindowStart(int syncFilterType) {
		Calendar calendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendarUTC.setTimeInMillis(System.currentTimeMillis());
		calendarUTC.set(Calendar.HOUR_OF_DAY, 0);
		calendarUTC.set(Calendar.MINUTE, 0);
		calendarUTC.set(Calendar.SECOND, 0);
		long syncWindowStart;
		switch (syncFilterType) {
		case 1:
			calendarUTC.add(Calendar.DATE, -1);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		case 2:
			calendarUTC.add(Calendar.DATE, -3);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		case 3:
			calendarUTC.add(Calendar.DATE, -7);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		case 4:
			calendarUTC.add(Calendar.DATE, -14);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		case 5:
			calendarUTC.add(Calendar.MONTH, -1);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		case 6:
			calendarUTC.add(Calendar.MONTH, -3);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		case 7:
			calendarUTC.add(Calendar.MONTH, -6);
			syncWindowStart = calendarUTC.getTimeInMillis();
			break;
		default:
			syncWindowStart = -1;
			break;
		}
		return syncWindowStart;
	}

	/**
	 * Returns a window start only when the folder's filter_dirty is 1, or when the day-of-month of
	 * its last sync_date, in the default time zone, differs from today's. Only that one field is
	 * compared. A missing folder row counts as filter_dirty false with a sync_date of 0. It
	 * returns -1 otherwise, or when the kind has no folder URI or no filter value.
	 */
	public static long getNextSyncTime(ContentResolver resolver, int folderKind, String folderId) {

		Assert.assertNotNull(folderId);

		Uri qFolderTable = FolderHelper.foldersUri(folderKind);

		if (qFolderTable == null)
			return -1;

		Cursor folderCursor = resolver
				.query(qFolderTable, new String[] { "filter_dirty", "sync_date" },
						AttachmentStatusListener.folderIdSelection(folderId), null, null);

		boolean filter_dirty = false;
		long last_sync_date = 0;

		try {
			if (folderCursor != null && folderCursor.moveToFirst()) {
				filter_dirty = folderCursor.getInt(0) == 1;
				last_sync_date = folderCursor.getLong(1);
			}
		} finally {
			if (folderCursor != null) {
				folderCursor.close();
			}
		}

		ContentValues values = FolderKindColumns.queryFolderKindForAccount(resolver, new String[] { "filter" },
				folderKind);

		if (values != null) {
			int filter = values.getAsInteger("filter");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			Calendar cal0 = Calendar.getInstance();
			cal0.setTimeInMillis(last_sync_date);
			if (filter_dirty || cal0.get(Calendar.DATE) != cal.get(Calendar.DATE)) {
				return AttachmentStatusListener.getSyncWindowStart(filter);
			}
		}

		return -1;
	}

	/**
	 * Writes both flags as 0 or 1 on the folder row and returns whether any row matched.
	 */
	public static boolean setFolderSyncFlags(ContentResolver resolver, int folderKind,
			String folderId, boolean sync_dirty, boolean sync_mark) {
		ContentValues folderValues = new ContentValues();
		folderValues.put("sync_dirty", sync_dirty ? 1 : 0);
		folderValues.put("sync_mark", sync_mark ? 1 : 0);
		Uri uri = FolderHelper.foldersUri(folderKind);
		int nRows = resolver.update(uri, folderValues, folderIdSelection(folderId), null);
		return nRows > 0;
	}

	/**
	 * Writes both flags, the key and sync_date in one update. On a clean finish with a key, a
	 * folder whose auto_sync is 2 is switched to 1 and an info event is recorded.
	 */
	private static boolean updateFolderSyncState(ContentResolver resolver, int folderKind,
			String folderId, String newSyncKey, boolean sync_dirty, boolean sync_mark) {

		boolean result = false;

		ContentValues folderValues = new ContentValues();
		folderValues.put("sync_dirty", sync_dirty ? 1 : 0);
		folderValues.put("sync_mark", sync_mark ? 1 : 0);
		folderValues.put("sync_key", newSyncKey);
		folderValues.put("sync_date", System.currentTimeMillis());

		Uri uri = FolderHelper.foldersUri(folderKind);

		String folderSelection = AttachmentStatusListener.folderIdSelection(folderId);

		if (newSyncKey != null && !sync_dirty && !sync_mark) {
			Cursor c = resolver.query(uri, new String[] { "auto_sync" }, folderSelection
					+ " AND auto_sync=2", null, null);
			try {
				if (c != null && c.getCount() > 0) {
					EventLog.insertInfoEvent(resolver, TAG, 
							"SyncMode: SUSPENDED -> AUTO - folderId:" + folderId);
					folderValues.put("auto_sync", 1);
				}
			} finally {
				if (c != null)
					c.close();
			}
		}

		int update = resolver.update(uri, folderValues, folderSelection, null);

		if (update > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Changes only sync_key and sync_date, leaving both flags as they were.
	 */
	public static boolean updateFolderSyncKey(ContentResolver resolver, int folderKind,
			String folderId, String newSyncKey) {
		ContentValues folderValues = new ContentValues();
		folderValues.put("sync_key", newSyncKey);
		folderValues.put("sync_date", System.currentTimeMillis());
		Uri uri = FolderHelper.foldersUri(folderKind);
		String selection = AttachmentStatusListener.folderIdSelection(folderId);

		int nRows = resolver.update(uri, folderValues, selection, null);
		return nRows > 0;
	}

	/**
	 * Resets only dbErrorCount, which is what the finish methods check.
	 */
	private void resetSyncDepth() {
		this.dbErrorCount = 0;
	}

	/**
	 * Executes the queued content operations and stores the affected row
	 * counts and inserted ids in the bundle.
	 */
	@SneakyThrows
	public Bundle bulkExecute(Uri staticUri, Bundle inputBundle, boolean notifyChanged) {
		// Defaults are written first, so an empty queue returns zero updates and deletes and an
		// empty id array. AffectedInserts is set only on the non-empty path.
		long[] insertedIds = new long[0];
		inputBundle.putInt("AffectedUpdates", 0);
		inputBundle.putInt("AffectedDeletes", 0);
		inputBundle.putLongArray("InsertedIds", insertedIds);

		if (this.pendingCommands.size() > 0) {
			this.insertedIds.clear();

			SQLiteDatabase db;
			try {
				db = getDbHelper().getDatabase();
			} catch (MailboxNotReadyException e) {
				// Returns before the try block, so when the database is not ready the queue is not
				// cleared and the operations stay pending.
				return inputBundle;
			}

			ContentResolver resolver = context.getContentResolver();

			int commitDoneFlag = 0;

			int bulkInserts = 0;
			int bulkUpdates = 0;
			int bulkDeletes = 0;
			
			// No transaction is begun here. Each operation takes effect as it runs, so an
			// exception stops the remaining ones but keeps those already executed.
			try {
				for (Iterator it = this.pendingCommands.iterator(); it.hasNext();) {
					ContentOperation cmd = (ContentOperation) it.next();
					long rowId = -1;

					switch (cmd.type) {
					// Type 5 (update or insert): rows changed count as updates and the case ends.
					// With zero rows, control falls into the type 1 insert, with folder_id
					// restored from the first selection argument. For example, updating folder "7"
					// that does not exist inserts it with folder_id 7.
					case 5: {
						int nRows = 0;
						if (cmd.tableName != null) {
							nRows = db.update(cmd.tableName, cmd.values, cmd.selection,
									cmd.selectionArgs);
						} else if (cmd.uri != null) {
							nRows = resolver.update(cmd.uri, cmd.values, cmd.selection,
									cmd.selectionArgs);
						}
						if (nRows > 0) {
							bulkUpdates += nRows;
							break;
						}
						// nothing updated: insert the row instead
						cmd.values.put("folder_id", cmd.selectionArgs[0]);
					}
					// Type 1 requires a row id; a failure throws and stops the run. Every new id
					// is recorded, and each non-null sub row gets the batch's join column
					// (be.selection) set to that id before its own insert.
					case 1: {
						if (cmd.tableName != null) {
							rowId = db.insert(cmd.tableName, null, cmd.values);
						} else if (cmd.uri != null) {
							Uri retUri = resolver.insert(cmd.uri, cmd.values);
							if (retUri != null) {
								rowId = ContentUris.parseId(retUri);
							}
						}
						if (rowId == -1) {
							throw new IllegalStateException("insertion failed");
						}
						this.insertedIds.add(rowId);
						if (cmd.batchOps != null) {
							for (ContentBatch be : cmd.batchOps) {
								if ((be != null) && (be.values != null)) {
									Assert.assertNotNull("SubTableJoinKey should not be NULL",
											be.selection);

									for (ContentValues subValue : be.values) {
										if (subValue != null) {
											// link the sub row to its parent row
											subValue.put(be.selection, rowId);
											long subRowId = -1;

											if (be.tableName != null) {
												subRowId = db.insert(be.tableName, null, subValue);
											} else if (be.uri != null) {
												Uri retUri = resolver.insert(be.uri, subValue);
												if (retUri != null) {
													subRowId = ContentUris.parseId(retUri);
												}
											}
											if (subRowId == -1) {
												throw new IllegalStateException(
														"subInsertion failed");
											}
										}
									}
								}
							}
						}
					}
						break;
					// Type 2: if rows changed and batches exist, the _id of the first matching
					// parent row becomes the join value. When no row matches the update, nothing
					// further happens and no error is raised.
					case 2: {
						int nRows = 0;
						if (cmd.tableName != null) {
							nRows = db.update(cmd.tableName, cmd.values, cmd.selection,
									cmd.selectionArgs);
						} else if (cmd.uri != null) {
							nRows = resolver.update(cmd.uri, cmd.values, cmd.selection,
									cmd.selectionArgs);
						}

						if (nRows > 0) {
							bulkUpdates += nRows;
							if (cmd.batchOps != null) {
								Cursor parentIds;

								if (cmd.tableName != null) {
									parentIds = db.query(cmd.tableName, new String[] { "_id" },
											cmd.selection, cmd.selectionArgs, null, null, null);
								} else {
									parentIds = resolver.query(cmd.uri, new String[] { "_id" },
											cmd.selection, cmd.selectionArgs, null);
								}

								try {
									if (parentIds != null && parentIds.moveToFirst()) {
										rowId = parentIds.getInt(0);
									}
								} finally {
									if (parentIds != null) {
										parentIds.close();
									}
								}

								if (rowId != -1) {
									for (ContentBatch be : cmd.batchOps) {
										if (be != null) {
											Assert.assertNotNull("SubTableJoinKey should not be NULL",
													be.selection);

											// A null batch deletes all of the parent's child rows
											// only when its kind is 1; otherwise the existing
											// children are left alone.
											if (be.values == null) {
												if (be.kind == 1) {
													if (be.tableName != null) {
														db.delete(be.tableName,
																be.selection + "=" + rowId, null);
													} else {
														resolver.delete(be.uri, be.selection + "="
																+ rowId, null);
													}
												}
												continue;
											}

											// A non-null batch replaces the children: all existing
											// rows are deleted, then only the non-empty values are
											// reinserted. An empty array therefore just clears the
											// children.
											if (be.tableName != null) {
												db.delete(be.tableName,
														be.selection + "=" + rowId, null);
											} else {
												resolver.delete(be.uri, be.selection + "=" + rowId,
														null);
											}
											for (ContentValues subValue : be.values) {
												if ((subValue != null) && (subValue.size() > 0)) {
													// link the sub row to its parent row
													subValue.put(be.selection, rowId);
													long subRowId = -1;

													if (be.tableName != null) {
														subRowId = db.insert(be.tableName, null, subValue);
													} else {
														Uri retUri = resolver.insert(be.uri, subValue);
														if (retUri != null) {
															subRowId = ContentUris.parseId(retUri);
														}
													}

													if (subRowId == -1) {
														throw new IllegalStateException(
																"subInsertion failed");
													}
												}
											}
										}
									}
								} else {
									// Reached when the update changed rows but the parent could no
									// longer be read back; this aborts the run.
									throw new IllegalStateException("updating failed");
								}
							}
						}
					}
						break;
					// Type 3 adds the number of deleted rows to the delete count.
					case 3: {
						if (cmd.tableName != null) {
							bulkDeletes += db.delete(cmd.tableName, cmd.selection,
									cmd.selectionArgs);
						} else {
							bulkDeletes += resolver.delete(cmd.uri, cmd.selection, cmd.selectionArgs);
						}
					}
						break;
					// Type 4 inserts one row and notifies the cache URI of the folder_kind stored
					// in its values. With no break, execution then continues into the type 6
					// branch.
					case 4: {
						if (cmd.tableName != null) {
							db.insert(cmd.tableName, null, cmd.values);
						} else if (cmd.uri != null) {
							resolver.insert(cmd.uri, cmd.values);
						}
						Uri uri = FolderHelper.cacheUri(cmd.values
									.getAsInteger("folder_kind"));
						if (uri != null) {
							resolver.notifyChange(uri, null);
						}
					}
						// falls through to the bulk insert
					case 6: {
						// The count returned by bulkInsert is assigned to bulkInserts; the number
						// of recorded single inserts is added to it after the loop.
						int rowCount = resolver.bulkInsert(cmd.uri, cmd.bulkValues);
						bulkInserts = rowCount;
					}
						break;

					default:
						// Assert.fail throws AssertionFailedError, an Error rather than an
						// Exception. The catch below does not take it, but the finally block still
						// clears the queue and counts the failure.
						Assert.fail("unknown command");
					}
				}
				// Set only when every queued operation ran without throwing.
				commitDoneFlag = 1;
			} catch (Exception e) {
				e.printStackTrace();
				EventLog.logError(context, "bulkExecute - Transaction Failed", e.getMessage());
			} finally {
				clearPendingCommands();

				// On success the Long ids are copied into the array, and their count is added to
				// the inserts. For example, one bulk insert of 5 rows plus 2 single inserts gives
				// AffectedInserts 7.
				if (commitDoneFlag == 1) {
					Iterator iterator2 = this.insertedIds.iterator();
					insertedIds = new long[this.insertedIds.size()];
					int index = 0;

					while (iterator2.hasNext()) {
						Long id = (Long) iterator2.next();
						insertedIds[index] = id.longValue();
						++index;
					}
					bulkInserts += insertedIds.length;
				} else {
					// A failed run raises dbErrorCount, so the next finish call keeps the old sync
					// key and leaves the folder dirty.
					++this.dbErrorCount;
				}

				// staticUri is notified after every run that reached the database, whether it
				// failed or not.
				Uri uri = staticUri;
				if (uri != null) {
					context.getContentResolver().notifyChange(uri, null);
				}
			}

			inputBundle.putInt("AffectedInserts", bulkInserts);
			inputBundle.putInt("AffectedUpdates", bulkUpdates);
			inputBundle.putInt("AffectedDeletes", bulkDeletes);
			inputBundle.putLongArray("InsertedIds", insertedIds);
		}

		return inputBundle;
	}
}
