/*
 * Owns one account's SQLite mail store: it opens or creates the file at the account's database
 * path, brings its schema to version 39 and exposes the handle through getDatabase() while open.
 * The constructor calls open(), which upgrades the schema before publishing the handle, then
 * creates the attachment directory and an AttachmentStatusListener bound to this object. close()
 * releases both, and open() may run again only after close(), since a second open() on a live
 * handle throws. resetData() and deleteDatabase() clear synced state through the content resolver,
 * close the store, then remove attachment files and, for deleteDatabase(), the database file. Much
 * of the unread-count and flag bookkeeping lives in SQL triggers created here.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.provider.EasCalendarCommands;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasContactCommands;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasNoteCommands;
import com.rentebex.mail.provider.EasNoteFolders;
import com.rentebex.mail.provider.EasTaskCommands;
import com.rentebex.mail.provider.EasTaskFolders;
import com.rentebex.mail.provider.EmailCommands;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderHelper;

import java.io.File;

public final class MailDatabase {
	private final static String logTag = MailDatabase.class.getSimpleName();
	/**
	 * Null before open() finishes and after close(); getDatabase(), open() and close() all
	 * synchronize on this object when reading or replacing it.
	 */
	private SQLiteDatabase	database;
	/**
	 * Throws rather than returning null, so callers must handle a closed store, e.g. after
	 * resetData() or deleteDatabase(), until open() runs again.
	 */
	public synchronized SQLiteDatabase getDatabase() throws MailboxNotReadyException {
		if (database == null || !database.isOpen())
			throw new MailboxNotReadyException();
		return database;
	}
	static private File createFile(String filepath) {
		return new File(filepath);
	}
	/**
	 * Path of the SQLite file; open() creates its parent directory if absent.
	 */
	private final String	databasePath;
	/**
	 * Directory for attachment files; open() creates it, and resetData() and deleteDatabase()
	 * empty and remove it.
	 */
	private final String	folderPath;
	/**
	 * Taken from the AccountStore and used for content resolver access, event logging and
	 * notification strings.
	 */
	Context					context;
	/**
	 * Opens at once, so a new instance is usable immediately; any exception from a schema upgrade
	 * propagates out of this constructor.
	 */
	public MailDatabase(AccountStore accountStore) {
		context 		= accountStore.context;
		this.databasePath = accountStore.getDatabasePath();
		folderPath		= accountStore.getAttachmentDir();
		database		= null;
		open();
	}
	/**
	 * Replaces the sync_master contents with a single row whose sync_key is '0'. Because this is a
	 * DELETE plus an INSERT, it does not fire the syncMasterUpdate trigger, which listens only for
	 * UPDATE of sync_key. It then warns the user that folders will be synced from scratch.
	 */
	public void initializeSync(SQLiteDatabase database) {
		EventLog.logInfo(context, logTag, "syncFromScratch() - Do initial folderSync...");
		database.execSQL("DELETE FROM sync_master");
		database.execSQL("INSERT INTO sync_master (sync_key) VALUES ('0')");
		EngineNotifier.showWarningNotification(context, context.getString(R.string.noti_sync_folders_from_scratch_title), context.getString(R.string.noti_sync_folders_from_scratch_msg));
	}

	private void	dropMessageIndex4(SQLiteDatabase database) {
		database.execSQL("DROP INDEX messageIndex4;");		
	}

	/**
	 * Chooses the work from SQLite's stored user version. Version 0 means a new file and gets the
	 * full schema; 24 to 38 are migrated step by step; 39 is current and needs nothing; any other
	 * value, such as 10 or 40, drops the tables, rebuilds them and resets sync state.
	 */
	private void upgradeSchema(SQLiteDatabase database) {
		switch (database.getVersion()) {
			default:
				// This path runs outside a transaction and, unlike case 0, ends in initializeSync,
				// so only rebuilt stores get the from-scratch notification.
				EngineNotifier.dropTables(database, null);
				createTables(database);
				database.setVersion(39);
				initializeSync(database);
				return;
			case 0:	// was never created...
				// createTables issues many statements, and the version is set inside the same
				// transaction, so a crash leaves version 0 and no partial schema, and the next
				// open starts over.
				database.beginTransaction();
				try {
					createTables(database);
					database.setVersion(39);
					database.setTransactionSuccessful();
				}
				finally {
					database.endTransaction();
				}
				return;
			// No case has a break, so entry at version N runs every step from N up to 39. Each
			// step records the next version once it completes, so a crash part-way leaves the
			// failed step's version recorded and the remaining steps are retried on the next open.
			case 24:
				FolderHelper.addAttemptDateColumn(database);
				database.setVersion(25);
			case 25:
				FolderHelper.addRingtoneUriColumn(database);
				database.setVersion(26);
			case 26:
				addSyncMasterUpdateTrigger(database);
				database.setVersion(27);
			case 27:
				// Repeats step 26. The syncMasterUpdate and commandsDeleteAsMove triggers are
				// dropped with IF EXISTS before being recreated, so running the method twice does
				// not fail on them.
				addSyncMasterUpdateTrigger(database);
				database.setVersion(28);
			case 28:
				// New stores still create messageIndex4 in createTables, but they start at version
				// 39 and never reach this drop.
				dropMessageIndex4(database);
				database.setVersion(29);
			case 29:
				// Recreates messages_filter, discarding any rows it held, and replaces the
				// messagesRead and foldersFkDeleteMail triggers.
				createMessagesFilter(database);
				database.setVersion(30);
			case 30:
				addSearchGalPicture(database);
				database.setVersion(31);
			case 31:
				FolderHelper.addCategoriesColumn(database, "messages");
				database.setVersion(32);
			case 32:
				addDeleteSyncOnServer(database);
				database.setVersion(33);
			case 33:
				addSignatureColumns(database);
				database.setVersion(34);
			case 34:
				try {
					addSignatureColumns(database);  // columns may already exist
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					addRecipientCertsColumn(database);
				}
				catch (Exception e) {
					e.printStackTrace();
				}				
				// Both failures above are only printed, so version 35 is recorded even if a column
				// could not be added.
				database.setVersion(35);
			case 35:
				FolderHelper.addStarMarkColumn(database);
				database.setVersion(36);
			case 36:
				addFlagsColumn(database);
				database.setVersion(37);
			case 37:
				addSmimeFlagsColumn(database);
			case 38:
				// addReplyColumns swallows its exceptions, so this step cannot stop the upgrade.
				addReplyColumns(database);
				database.setVersion(39);
			// Current version: nothing to do.
			case 39:
		}
	}
	/**
	 * Any exception, such as the duplicate-column error when the column already exists, is
	 * swallowed so the step can be rerun.
	 */
	private void addFlagsColumn(SQLiteDatabase database) {
		try {
			database.execSQL("ALTER TABLE messages ADD COLUMN flags INTEGER DEFAULT 0 ");			
		}
		catch (Exception e) {
			
		}
	}
	/**
	 * Same swallow-and-continue pattern as addFlagsColumn.
	 */
	private void addSmimeFlagsColumn(SQLiteDatabase database) {
		try {
			database.execSQL("ALTER TABLE messages ADD COLUMN smime_flags INTEGER DEFAULT 0 ");			
		}
		catch (Exception e) {
			
		}
	}
	/**
	 * Both columns share one try block, so if the first ALTER throws, reply_time is not attempted
	 * either.
	 */
	private void addReplyColumns(SQLiteDatabase database) {
		try {
			database.execSQL("ALTER TABLE messages ADD COLUMN reply_action INTEGER DEFAULT 0 ");			
			database.execSQL("ALTER TABLE messages ADD COLUMN reply_time TEXT ");			
		}
		catch (Exception e) {
			
		}
	}
	/**
	 * Exceptions propagate out of upgradeSchema and open(), so the recorded version stays at the
	 * step that failed.
	 */
	private void addSignatureColumns(SQLiteDatabase database) {
		database.execSQL("ALTER TABLE messages ADD COLUMN signature_cert TEXT DEFAULT NULL ");
		database.execSQL("ALTER TABLE messages ADD COLUMN signature_state INTEGER DEFAULT 0 ");
		database.execSQL("ALTER TABLE local_messages_meta ADD COLUMN smime_type INTEGER DEFAULT 0 ");
	}
	private void addRecipientCertsColumn(SQLiteDatabase database) {
		database.execSQL("ALTER TABLE local_messages_meta ADD COLUMN recipient_certs_count INTEGER DEFAULT 0 ");
	}
	
	/**
	 * Adds delete_sync_on_server, rebuilds messages_view and installs the two triggers that keep
	 * folders.unread_count in step when an unread message is marked or unmarked for server
	 * deletion.
	 */
	private void	addDeleteSyncOnServer(SQLiteDatabase database) {
		database.execSQL("ALTER TABLE messages ADD COLUMN delete_sync_on_server INTEGER DEFAULT 0 ");
		database.execSQL("DROP VIEW IF EXISTS messages_view");
		// The LEFT JOIN keeps messages whose folder_id has no folders row, giving them a NULL
		// folder_type.
		database.execSQL("CREATE VIEW messages_view AS SELECT a.*, b.folder_type as folder_type FROM messages a  LEFT JOIN folders b  ON a.folder_id = b.folder_id");	
		
		database.execSQL("DROP TRIGGER IF EXISTS messagesSyncOnServerDelete");
		// Fires only on a 0 to 1 change within the same folder and subtracts only for an unread
		// message (old.read=0); e.g. a folder's unread_count of 5 becomes 4.
		database.execSQL("CREATE TRIGGER messagesSyncOnServerDelete AFTER UPDATE OF delete_sync_on_server ON messages WHEN old.folder_id = new.folder_id AND old.delete_sync_on_server <> new.delete_sync_on_server AND ( old.delete_sync_on_server = 0 AND new.delete_sync_on_server = 1)BEGIN UPDATE folders SET unread_count=(unread_count - 1) WHERE folder_id = old.folder_id AND old.read=0;END");
		database.execSQL("DROP TRIGGER IF EXISTS messagesSyncOnServerInsert");
		// The reverse 1 to 0 change counts the unread message again, e.g. 4 becomes 5.
		database.execSQL("CREATE TRIGGER messagesSyncOnServerInsert AFTER UPDATE OF delete_sync_on_server ON messages WHEN old.folder_id = new.folder_id AND old.delete_sync_on_server <> new.delete_sync_on_server AND ( old.delete_sync_on_server = 1 AND new.delete_sync_on_server = 0)BEGIN UPDATE folders SET unread_count=(unread_count + 1) WHERE folder_id = old.folder_id AND old.read=0;END");
	}	
	private void	addSearchGalPicture(SQLiteDatabase database) {
		database.execSQL("ALTER TABLE search_gal ADD COLUMN picture BLOB ");
	}	
	private void createMessagesFilter(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS messages_filter");
		// UNIQUE(folder_rowid) allows at most one sorting/filter row per folder.
		database.execSQL("CREATE TABLE messages_filter( _id INTEGER PRIMARY KEY AUTOINCREMENT, folder_rowid INTEGER NOT NULL, sorting INTEGER DEFAULT 0, filter  INTEGER DEFAULT 0 , UNIQUE (folder_rowid) );");
		database.execSQL("DROP TRIGGER IF EXISTS messagesRead");
		database.execSQL("CREATE TRIGGER messagesRead AFTER UPDATE OF read ON messages WHEN old.folder_id = new.folder_id AND  old.read <> new.read AND NOT ( old.read = 2 AND new.read = 1 ) BEGIN UPDATE folders SET unread_count=(unread_count + (CASE WHEN old.read=2 THEN 1 ELSE old.read END ) - (CASE WHEN new.read = 2 THEN 1 ELSE new.read END )) WHERE folder_id = new.folder_id;END");
		database.execSQL("DROP TRIGGER IF EXISTS foldersFkDeleteMail");
		// Deleting a folders row removes the messages_filter row that points at its _id.
		database.execSQL("CREATE TRIGGER foldersFkDeleteMail DELETE ON folders BEGIN DELETE FROM messages_filter WHERE folder_rowid = old._id;END;");
	}	
	private void addSyncMasterUpdateTrigger(SQLiteDatabase database) {
		database.execSQL("DROP TRIGGER IF EXISTS syncMasterUpdate");
		// Setting sync_key back to 0 deletes every all_folders row.
		database.execSQL("CREATE TRIGGER syncMasterUpdate UPDATE OF sync_key ON sync_master WHEN new.sync_key=\"0\" BEGIN DELETE FROM all_folders;END");
		FolderHelper.createDeleteItemTrigger(database, "messages");
		database.execSQL("DROP TRIGGER IF EXISTS commandsDeleteAsMove");
		database.execSQL("CREATE TRIGGER commandsDeleteAsMove BEFORE INSERT ON commands WHEN new.command=401 AND new.folder_kind=2 AND NOT EXISTS (SELECT * FROM all_folders WHERE folder_type=4 AND folder_id=new.folder_id)  AND new.item_id IS NOT NULL BEGIN INSERT INTO commands (command, folder_kind, item_rowid, folder_id, item_id, arg1) SELECT 402, 2, _id, folder_id, item_id, (SELECT folder_id FROM all_folders WHERE folder_type=4 LIMIT 1) FROM messages  WHERE _id=new.item_rowid;SELECT RAISE(IGNORE);END");
	}
	/**
	 * The schema is upgraded on the local newDatabase before it is stored in the field, so
	 * getDatabase() keeps throwing until the upgrade succeeds; if the upgrade throws, the field
	 * stays null.
	 */
	public synchronized void open() {
		// Reopening requires close() first, which nulls the field.
		if (database != null)
			throw new IllegalStateException("has previously opened database!");
		// openOrCreateDatabase needs the parent directory to exist, so it is created first.
		File databaseDir = new File(this.databasePath).getParentFile();
		if (!databaseDir.exists())
			databaseDir.mkdirs();
		SQLiteDatabase newDatabase = SQLiteDatabase.openOrCreateDatabase(this.databasePath, null);
		upgradeSchema(newDatabase);
		database = newDatabase;
		// A new listener is made on each open and dropped on close.
		session	 = new AttachmentStatusListener(this); 
		File dir = new File(this.folderPath);
		if (!dir.exists())
			dir.mkdirs();
	}
	/**
	 * Errors as well as exceptions from closing are logged and swallowed; the finally block nulls
	 * both fields regardless, so open() can be called again.
	 */
	public synchronized void close() {
		if (database != null) {
			try {
				database.close();
			}
			catch (Exception e) {
				EventLog.logError(context, logTag, e.toString());
			}
			catch (Error e) {
				EventLog.logError(context, logTag, e.toString());
			}
			finally {
				session = null;
				database = null;
			}
		}
	}

	private AttachmentStatusListener	session = null;
	/**
	 * Returns null after close() until the next open().
	 */
	public AttachmentStatusListener		getSession() {
		return session; 
	}
	
	/**
	 * Through the content resolver, deletes pending command rows for contacts, tasks, calendar,
	 * notes and mail, plus all category info. It resets each folder table's sync_key to '0' and
	 * its unread_count, sync_mark and sync_dirty to 0. It then closes the store and removes
	 * attachment files. It does not reopen the store, so getDatabase() throws afterwards until
	 * open() is called.
	 */
	public void resetData() {
		ContentResolver cr = this.context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("sync_key", "0");
		cv.put("unread_count", 0);
		cv.put("sync_mark", 0);
		cv.put("sync_dirty", 0);
		cr.delete(EasContactCommands.CONTENT_URI, null, null);
		cr.update(EasContactFolders.folders, cv, null, null);
		cr.delete(EasTaskCommands.CONTENT_URI, null, null);
		cr.update(EasTaskFolders.folders, cv, null, null);

		cr.delete(EasCalendarCommands.CONTENT_URI, null, null);
		cr.update(EasCalendarFolders.CONTENT_URI, cv, null, null);

		cr.delete(EasNoteCommands.CONTENT_URI, null, null);
		cr.update(EasNoteFolders.folders, cv, null, null);
		
		cr.delete(CategoryInfo.CONTENT_URI, null, null);
		cr.delete(EmailCommands.CONTENT_URI, null, null);
		cr.update(FolderContract.folders, cv, null, null);
		close();
		try {
			File dir = createFile(folderPath);
			// listFiles() returns null when the directory is absent, so nothing is deleted then.
			// Only direct children are removed and delete results are not checked; the directory
			// itself goes only if it ended up empty, since File.delete fails on a non-empty
			// directory.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files)
					if (f.exists())
						f.delete();
				if (dir.exists())
					dir.delete();
			}			
		}
		catch (Exception e) {
			EventLog.logError(context, logTag, e.toString());
		}
	}

	/**
	 * Deletes the contact, task, calendar and note command and folder rows and all category info
	 * through the content resolver, then closes the store and deletes the database file and the
	 * attachment files.
	 */
	public void deleteDatabase() {
		ContentResolver cr = this.context.getContentResolver();
		cr.delete(EasContactCommands.CONTENT_URI, null, null);
		cr.delete(EasContactFolders.folders, null, null);
		cr.delete(EasTaskCommands.CONTENT_URI, null, null);
		cr.delete(EasTaskFolders.folders, null, null);
		cr.delete(EasCalendarCommands.CONTENT_URI, null, null);
		cr.delete(EasCalendarFolders.CONTENT_URI, null, null);
		cr.delete(EasNoteCommands.CONTENT_URI, null, null);
		cr.delete(EasNoteFolders.folders, null, null);
		cr.delete(CategoryInfo.CONTENT_URI, null, null);
		// Closed before the file is removed; a later open() would find no file, so upgradeSchema
		// would see version 0 and build a fresh schema.
		close();
		try {
			File file = new File(this.databasePath);
			if (file.exists())
				file.delete();
		}
		catch (Exception e) {
			EventLog.logError(context, logTag, e.toString());
		}
		try {
			File dir = createFile(this.folderPath);
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files)
					if (f.exists())
						f.delete();
				if (dir.exists())
					dir.delete();
			}			
		}
		catch (Exception e) {
			EventLog.logError(context, logTag, e.toString());
		}
	}

	/**
	 * Builds the full version-39 schema: tables, indexes, a view, and triggers that maintain
	 * unread counts, info_bits, flag_status and attachment file cleanup; it then seeds sync_master
	 * with sync_key '0'. Every column the upgrade steps add is already present here, which is why
	 * a new store starts directly at version 39.
	 */
	private void createTables(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE sync_master (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync_key TEXT NOT NULL DEFAULT '0',sync_dirty INTEGER NOT NULL DEFAULT 0,sync_mark INTEGER NOT NULL DEFAULT 0,sync_date INTEGER);");
		database.execSQL("CREATE TABLE all_folders ( _id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id TEXT NOT NULL, parent_id TEXT, display_name TEXT, folder_kind INTEGER NOT NULL, folder_type INTEGER NOT NULL, auto_sync INTEGER NOT NULL DEFAULT 0, filter_dirty INTEGER NOT NULL DEFAULT 0, UNIQUE (folder_id) );");

		// UNIQUE(folder_id,item_id) rejects a second copy of a server item in the same folder;
		// folder_rowid starts at -1 and is then filled by the messagesInsert trigger from
		// folders._id.
		database.execSQL("CREATE TABLE messages ( _id INTEGER PRIMARY KEY AUTOINCREMENT, folder_rowid INTEGER NOT NULL DEFAULT -1, folder_id TEXT NOT NULL, item_id TEXT DEFAULT NULL, categories TEXT DEFAULT NULL, categories_index TEXT DEFAULT NULL, sync_dirty INTEGER NOT NULL DEFAULT 0, body TEXT, body_truncated INTEGER DEFAULT 1, body_type INTEGER DEFAULT 1, estimated_size INTEGER DEFAULT -1, cc TEXT, bcc TEXT, date_received INTEGER, display_to TEXT, display_from TEXT, from_message TEXT, importance INTEGER DEFAULT 1, internet_cpid TEXT, message_class TEXT, message_type INTEGER DEFAULT 0, report_type INTEGER DEFAULT 0, mime_data TEXT, mime_size INTEGER DEFAULT 0, mime_truncated INTEGER DEFAULT 0, native_body_type INTEGER DEFAULT 1, read INTEGER DEFAULT 0, reply_to TEXT, subject TEXT, thread_topic TEXT, to_message TEXT, info_bits INTEGER DEFAULT 0, flag_status INTEGER DEFAULT 0, delete_sync_on_server INTEGER DEFAULT 0, signature_cert TEXT DEFAULT NULL, signature_state INTEGER DEFAULT 0, flags INTEGER DEFAULT 0, smime_flags INTEGER DEFAULT 0, reply_action INTEGER DEFAULT 0, reply_time TEXT, FOREIGN KEY (folder_id) REFERENCES folders (folder_id) , UNIQUE (folder_id,item_id));");
		database.execSQL("CREATE INDEX messageIndex1 ON messages(folder_id,item_id);");
		database.execSQL("CREATE INDEX messageIndex2 ON messages(folder_id);");
		database.execSQL("CREATE INDEX messageIndex3 ON messages(date_received);");
		database.execSQL("CREATE INDEX messageIndex4 ON messages(folder_rowid);");
		
		// Keyed by the message _id, so a message has at most one meta row; messagesFkDelete
		// removes it along with the message.
		database.execSQL("CREATE TABLE local_messages_meta (message_id INTEGER PRIMARY KEY NOT NULL REFERENCES messages(_id),original_message_id INTEGER NOT NULL DEFAULT -1, sending_type INTEGER NOT NULL DEFAULT 0,read_report INTEGER NOT NULL DEFAULT 0 , inline_meta_data TEXT, mimeType TEXT, smime_type INTEGER DEFAULT 0, recipient_certs_count INTEGER DEFAULT 0 );");
		// The default for method is AttachmentColumns.DEFAULT_TYPE, spliced into the SQL text.
		database.execSQL("CREATE TABLE attachments ( _id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL, _data TEXT,  _size INTEGER,  _display_name TEXT,  mime_type TEXT,  method INTEGER NOT NULL DEFAULT "
				+ AttachmentColumns.DEFAULT_TYPE
				+ ", content_id TEXT,  content_location TEXT,  is_inline INTEGER NOT NULL DEFAULT 0,  server_path TEXT, download_ongoing INTEGER NOT NULL DEFAULT 0, FOREIGN KEY (message_id) REFERENCES messages(_id) );");
		database.execSQL("CREATE INDEX attachmentsIndex1 ON attachments(message_id);");
		database.execSQL("CREATE TABLE meeting_requests (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL, all_day_event INTEGER DEFAULT 0, start_time TEXT, dt_stamp TEXT, end_time TEXT, instance_type INTEGER DEFAULT 0, location TEXT, organizer TEXT, recurrence_id TEXT, recurrence_type INTEGER, recurrence_occurrences INTEGER, recurrence_interval INTEGER, recurrence_day_of_week INTEGER, recurrence_day_of_month INTEGER, recurrence_week_of_month INTEGER, recurrence_month_of_year INTEGER, recurrence_until TEXT, reminder INTEGER, response_requested INTEGER DEFAULT 0, sensitivity INTEGER DEFAULT 0, busy_status INTEGER DEFAULT 0, time_zone TEXT, global_obj_id TEXT, FOREIGN KEY (message_id) REFERENCES messages(_id) );");
		database.execSQL("CREATE INDEX meetingRequestsIndex1 ON meeting_requests(message_id);");
		database.execSQL("CREATE TABLE flags (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL, subject TEXT, status INTEGER, flag_type TEXT, date_completed TEXT, complete_time TEXT, start_date TEXT, due_date TEXT, utc_start_date TEXT, utc_end_date TEXT, reminder_set INTEGER DEFAULT 0, reminder_time INTEGER, ordinal_date TEXT, sub_ordinal_date TEXT, FOREIGN KEY (message_id) REFERENCES messages(_id) );");
		database.execSQL("CREATE INDEX flagsIndex1 ON flags(message_id);");
		
		// The DROP IF EXISTS statements let these two tables be recreated even if they already
		// exist.
		database.execSQL("DROP TABLE IF EXISTS search_gal");
		database.execSQL("CREATE TABLE search_gal( _id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT, company TEXT, display_name TEXT, email_address TEXT, first_name TEXT, home_phone TEXT, mobile_phone TEXT, last_name TEXT, office TEXT, phone TEXT, title TEXT, picture BLOB);");
		database.execSQL("DROP TABLE IF EXISTS messages_filter");
		database.execSQL("CREATE TABLE messages_filter( _id INTEGER PRIMARY KEY AUTOINCREMENT, folder_rowid INTEGER NOT NULL, sorting INTEGER DEFAULT 0, filter  INTEGER DEFAULT 0 , UNIQUE (folder_rowid) );");
		
		//Triggers
		database.execSQL("CREATE TRIGGER syncMasterUpdate UPDATE OF sync_key ON sync_master WHEN new.sync_key=\"0\" BEGIN DELETE FROM all_folders;END");
		
		// The trigger runs before the row is removed, so COUNT(*) still includes it. With two rows
		// sharing one _data path, deleting the first sees 2 and keeps the file; deleting the
		// second sees 1 and calls _DELETE_FILE on it.
		database.execSQL("CREATE TRIGGER attachmentsFkDelete DELETE ON attachments WHEN old._data IS NOT NULL AND 1 = (SELECT COUNT(*) FROM attachments WHERE _data=old._data) BEGIN SELECT _DELETE_FILE(old._data);END");
		
		// Cascades a message delete to its local_messages_meta, meeting_requests and flags rows.
		database.execSQL("CREATE TRIGGER messagesFkDelete DELETE ON messages BEGIN DELETE FROM local_messages_meta WHERE message_id = old._id;DELETE FROM meeting_requests WHERE message_id = old._id;DELETE FROM flags WHERE message_id = old._id;END");
		// Adds 1 to the folder's unread_count only when the new message is unread (read=0), and
		// copies that folder's _id into folder_rowid.
		database.execSQL("CREATE TRIGGER messagesInsert AFTER INSERT ON messages BEGIN UPDATE folders SET unread_count=(unread_count + 1) WHERE folder_id = new.folder_id AND new.read=0;UPDATE messages SET folder_rowid=(SELECT _id FROM folders WHERE folder_id=new.folder_id) WHERE _id=new._id;END");
		// Removing an unread message lowers its folder's unread_count by 1.
		database.execSQL("CREATE TRIGGER messagesDelete DELETE ON messages BEGIN UPDATE folders SET unread_count=(unread_count - 1) WHERE folder_id = old.folder_id AND old.read=0;END");
		// read values 0 and 1 count as themselves and 2 counts as 1, and the folder count changes
		// by old minus new. For example, 0 to 1 gives -1, 1 to 0 gives +1, 2 to 0 gives +1, and 1
		// to 2 gives 0. The 2 to 1 change is excluded, and folder moves are left to
		// messagesFolderChange because old.folder_id must equal new.folder_id.
		database.execSQL("CREATE TRIGGER messagesRead AFTER UPDATE OF read ON messages WHEN old.folder_id = new.folder_id AND  old.read <> new.read AND NOT ( old.read = 2 AND new.read = 1 ) BEGIN UPDATE folders SET unread_count=(unread_count + (CASE WHEN old.read=2 THEN 1 ELSE old.read END ) - (CASE WHEN new.read = 2 THEN 1 ELSE new.read END )) WHERE folder_id = new.folder_id;END");
		database.execSQL("DROP TRIGGER IF EXISTS messagesSyncOnServerDelete");
		database.execSQL("CREATE TRIGGER messagesSyncOnServerDelete AFTER UPDATE OF delete_sync_on_server ON messages WHEN old.folder_id = new.folder_id AND old.delete_sync_on_server <> new.delete_sync_on_server AND ( old.delete_sync_on_server = 0 AND new.delete_sync_on_server = 1)BEGIN UPDATE folders SET unread_count=(unread_count - 1) WHERE folder_id = old.folder_id AND old.read=0;END");
		database.execSQL("DROP TRIGGER IF EXISTS messagesSyncOnServerInsert");
		database.execSQL("CREATE TRIGGER messagesSyncOnServerInsert AFTER UPDATE OF delete_sync_on_server ON messages WHEN old.folder_id = new.folder_id AND old.delete_sync_on_server <> new.delete_sync_on_server AND ( old.delete_sync_on_server = 1 AND new.delete_sync_on_server = 0)BEGIN UPDATE folders SET unread_count=(unread_count + 1) WHERE folder_id = old.folder_id AND old.read=0;END");		
		// On a move, an unread message is taken off the old folder's count and added to the new
		// one, and folder_rowid follows the new folder. messagesRead and the sync-on-server
		// triggers skip moves, so each move is counted once.
		database.execSQL("CREATE TRIGGER messagesFolderChange UPDATE OF folder_id ON messages WHEN new.folder_id <> old.folder_id BEGIN UPDATE folders SET unread_count=(unread_count - 1) WHERE folder_id = old.folder_id AND old.read=0;UPDATE folders SET unread_count=(unread_count + 1) WHERE folder_id = new.folder_id AND new.read=0;UPDATE messages SET folder_rowid=(SELECT _id FROM folders WHERE folder_id=new.folder_id) WHERE _id=new._id;END");		
		
		// info_bits: a non-inline attachment sets 2, a meeting request 4 and a flag row 8; these
		// triggers only OR bits in and never clear them.
		database.execSQL("CREATE TRIGGER attachmentsInsert AFTER INSERT ON attachments WHEN new.is_inline = 0 BEGIN UPDATE messages SET info_bits=(info_bits | 2) WHERE _id=new.message_id;END");		
		database.execSQL("CREATE TRIGGER meetingInsert AFTER INSERT ON meeting_requests BEGIN UPDATE messages SET info_bits=(info_bits | 4) WHERE _id=new.message_id;END");		
		// flag_status mirrors the flag row's status on insert and on status update, and
		// flagsDelete resets it to 0.
		database.execSQL("CREATE TRIGGER flagsInsert AFTER INSERT ON flags BEGIN UPDATE messages SET info_bits=(info_bits | 8) WHERE _id=new.message_id;UPDATE messages SET flag_status=new.status WHERE _id=new.message_id;END");		
		database.execSQL("CREATE TRIGGER flagsUpdate UPDATE OF status ON flags BEGIN UPDATE messages SET flag_status=new.status WHERE _id=new.message_id;END");		
		database.execSQL("CREATE TRIGGER flagsDelete DELETE ON flags BEGIN UPDATE messages SET flag_status=0 WHERE _id=old.message_id;END");
		
		// Creating a trigger on a missing table fails in SQLite, so the commands table must exist
		// before commandsDeleteAsMove is created below.
		FolderHelper.createSyncTables(database, 2, "messages");
		
		database.execSQL("CREATE VIEW messages_view AS SELECT a.*, b.folder_type as folder_type FROM messages a  LEFT JOIN folders b  ON a.folder_id = b.folder_id");
		
		// Turns a command-401 insert for folder kind 2 into a 402 row for the same message, with
		// arg1 set to the folder_id of a folder_type 4 folder (NULL if there is none). It does
		// nothing when the item is already in such a folder or has no item_id. RAISE(IGNORE) then
		// drops the original 401 row, even if item_rowid matches no message and nothing was
		// inserted. The 402 row fails the WHEN test, so the trigger does not recurse.
		database.execSQL("CREATE TRIGGER commandsDeleteAsMove BEFORE INSERT ON commands WHEN new.command=401 AND new.folder_kind=2 AND NOT EXISTS (SELECT * FROM all_folders WHERE folder_type=4 AND folder_id=new.folder_id)  AND new.item_id IS NOT NULL BEGIN INSERT INTO commands (command, folder_kind, item_rowid, folder_id, item_id, arg1) SELECT 402, 2, _id, folder_id, item_id, (SELECT folder_id FROM all_folders WHERE folder_type=4 LIMIT 1) FROM messages  WHERE _id=new.item_rowid;SELECT RAISE(IGNORE);END");

		// The seed row is inserted after the triggers exist, but syncMasterUpdate fires only on
		// UPDATE, so all_folders is untouched.
		database.execSQL("INSERT INTO sync_master (sync_key) VALUES ('0');");
		
		// Same definition as in createMessagesFilter, so new and upgraded stores share the same
		// folder cleanup.
		database.execSQL("CREATE TRIGGER foldersFkDeleteMail DELETE ON folders BEGIN DELETE FROM messages_filter WHERE folder_rowid = old._id;END;");
	}
	
	
}
