/*
 * Builds and migrates the SQLite database engine.db, which holds mail accounts, per-account
 * folder-kind settings, sync schedules, engine settings, an event log, category info, password
 * history and unc_manager rows. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when
 * the stored version is lower than DATABASE_VERSION. onUpgrade runs one step per stored version
 * and falls through to the newest, while any other stored version is rebuilt from scratch.
 * Triggers keep related rows in step: new accounts get default folder_kinds rows, deletes cascade,
 * and the event log and password history trim themselves. initialize must be called after
 * construction to open the database and load sync profiles.
 */
package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Package-private. One instance owns the context that SQLiteOpenHelper uses and that the migration
 * steps use to reach preferences and other database files.
 */
final class EngineDbHelper extends SQLiteOpenHelper
{
	private final static String LOG_TAG = EngineDbHelper.class.getSimpleName();
	/**
	 * Used by the steps that reach outside this database: loading sync profiles, rewriting the
	 * key-manager preference, and deleting the per-account database file in the case-10 migration.
	 */
	private final Context context;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. A new step needs
	 * its own case label for the previous value so that the fall-through chain reaches it.
	 */
	private final static int DATABASE_VERSION = 30;
	private static final String DATABASE_NAME = "engine.db";
	
	/**
	 * Creates a three-level schedule. A profile has at most one day row per weekday_index,
	 * enforced by the UNIQUE pair, and each day holds any number of time ranges, each with a sync
	 * method. Plain CREATE statements are used, so this fails if the objects already exist.
	 */
	public static void createSyncTables(SQLiteDatabase db)
	{
		//Profiles
		db.execSQL("CREATE TABLE "
				    + "sync_profiles ("
				    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				    + "display_name TEXT NOT NULL UNIQUE, "
				    + "description TEXT"
				    + ");");

		//Days
		db.execSQL("CREATE TABLE "
					+ "sync_days ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "sync_profile_id INTEGER NOT NULL REFERENCES sync_profiles(_id), "
					+ "weekday_index INTEGER NOT NULL, "
					+ "UNIQUE (sync_profile_id,weekday_index)"
					+ ");");

		db.execSQL("CREATE TABLE "
						    + "sync_times ("
						    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						    + "sync_day_id INTEGER NOT NULL REFERENCES sync_days(_id), "
						    + "begin INTEGER NOT NULL, "
						    + "end INTEGER NOT NULL, "
						    + "sync_method INTEGER NOT NULL"
						    + ");");

		// Deleting a profile deletes its days, and each of those deletes fires sync_times_cleanup
		// below, so removing a profile clears its whole schedule.
		db.execSQL("CREATE TRIGGER sync_days_cleanup "
				    + "DELETE ON sync_profiles "
				    + "BEGIN "
				    + " DELETE FROM sync_days WHERE sync_profile_id= old._id;"
				    + "END;");

		db.execSQL("CREATE TRIGGER sync_times_cleanup "
				    + "DELETE ON sync_days "
				    + "BEGIN "
				    + " DELETE FROM sync_times WHERE sync_day_id= old._id;"
				    + "END;");
		
		// Flattens each time range with its day's profile and weekday. Because of the LEFT JOIN, a
		// time row whose day is gone still appears, with null sync_profile_id and weekday_index.
		db.execSQL("CREATE VIEW "
			    + "sync_view AS SELECT a.*, b.sync_profile_id AS sync_profile_id, "
			    + "b.weekday_index AS weekday_index "
			    + "FROM sync_times a "
			    + " LEFT JOIN sync_days b ON a.sync_day_id = b._id");
	}
	/**
	 * Every statement uses IF EXISTS, so this can run on a partly built database. It also drops
	 * sync_disabled_folder_kinds, which createSyncTables does not make.
	 */
	public static void dropSyncTables(SQLiteDatabase db)
	{
		db.execSQL("DROP TRIGGER IF EXISTS sync_days_cleanup");
		db.execSQL("DROP TRIGGER IF EXISTS sync_times_cleanup");
		db.execSQL("DROP TABLE IF EXISTS sync_profiles");
		db.execSQL("DROP TABLE IF EXISTS sync_days");
		db.execSQL("DROP TABLE IF EXISTS sync_times");
		db.execSQL("DROP VIEW IF EXISTS sync_view");
		db.execSQL("DROP TABLE IF EXISTS sync_disabled_folder_kinds");
	}
	public static void createEventLogTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE "
				+ "eventlog ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "type TEXT NOT NULL DEFAULT I, "
				+ "tag TEXT NULL, "
				+ "msg TEXT NULL, "
				+ "date INTEGER NOT NULL "
				+ ")");
		
		// Keeps only ids within 1000 of the newest one. For example, inserting id 1500 deletes ids
		// up to 500, which leaves ids 501 to 1500.
		db.execSQL("CREATE TRIGGER eventlogs_insert "
				+ "AFTER INSERT ON eventlog "
				+ "BEGIN "
				+ "DELETE FROM eventlog WHERE _id <= (new._id - 1000);"
				+ "END");
	}
	public static void dropEventLogTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS eventlog");
	}
	public static void dropCategoryInfoTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS category_info");
	}
	public static void dropPasswordHistoryTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS password_history");
	}
	public static void dropUncManagerTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS unc_manager");
	}
	/**
	 * Builds the full current schema in one pass for onCreate. folder_kinds must come after
	 * accounts because its triggers are attached to the accounts table.
	 */
	private void createTables(SQLiteDatabase db)
	{
		createSyncTables(db);
		createEventLogTable(db);
		// Defaults here match the ones the add-column upgrade steps use, for example
		// max_attachment_size 5242880 (5 × 1024 × 1024) and policy_lock_time 300. New and upgraded
		// databases therefore start accounts with the same values.
		String script = "CREATE TABLE "
				+ "accounts"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "activated INTEGER DEFAULT 1, "
				+ "account_uuid TEXT NOT NULL UNIQUE,"
				+ "email_address TEXT NOT NULL,"
				+ "user_id TEXT NOT NULL,"
				+ "password TEXT NOT NULL,"
				+ "host TEXT NOT NULL,"
				+ "domain TEXT DEFAULT NULL,"
				+ "use_ssl INTEGER NOT NULL DEFAULT 1,"
				+ "use_sdcard INTEGER NOT NULL DEFAULT 0,"
				+ "mailbox_path TEXT NULL,"
				+ "attachment_path TEXT NULL,"
				+ "protocol_version TEXT NOT NULL,"
				+ "policy_key TEXT,"
				+ "sync_method INTEGER NOT NULL DEFAULT 1,"
				+ "sync_profile_id INTEGER NOT NULL DEFAULT 2,"//TODO: Fix this hard value
				+ "polling_interval INTEGER NOT NULL DEFAULT 1800,"
				+ "ping_interval INTEGER NOT NULL DEFAULT 600,"
				+ "save_in_sent INTEGER NOT NULL DEFAULT 1, "
				+ "ask_read_report INTEGER NOT NULL DEFAULT 0, "
				+ "enable_profile_in_roaming INTEGER NOT NULL DEFAULT 0, "
				+ "attachments_enabled INTEGER NOT NULL DEFAULT 1, "
				+ "max_attachment_size INTEGER NOT NULL DEFAULT 5242880, "
				+ "require_manual_sync_when_roaming INTEGER DEFAULT NULL, "
				+ "max_calendar_age_filter INTEGER NOT NULL DEFAULT 0, "
				+ "max_email_age_filter INTEGER NOT NULL DEFAULT 0, "
				+ "allow_html_email INTEGER NOT NULL DEFAULT 1, "
				+ "max_email_body_truncation_size INTEGER NOT NULL DEFAULT -1, "
				+ "max_email_html_body_truncation_size INTEGER NOT NULL DEFAULT 512000, "
				+ "notify_new_mail INTEGER NOT NULL DEFAULT 1, "
				+ "vibrate_new_mail INTEGER NOT NULL DEFAULT 1, "
				+ "led_new_mail INTEGER NOT NULL DEFAULT 0, "
				+ "ringtone_uri TEXT NOT NULL DEFAULT " + DatabaseUtils.sqlEscapeString("content://settings/system/notification_sound") + ", "
				+ "provision_lock INTEGER DEFAULT 0,"
				+ "password_type INTEGER DEFAULT 1,"
				+ "password_complex_char INTEGER DEFAULT 0,"
				+ "policy_pass_minlength INTEGER DEFAULT 4,"
				+ "policy_pass_max_failedAttempts INTEGER DEFAULT 10,"
				+ "policy_lock_time INTEGER DEFAULT 300, "
				+ "policy_encryption_device INTEGER DEFAULT 0, "
				+ "policy_encryption_storage INTEGER DEFAULT 0, "
				+ "policy_password_recovery INTEGER DEFAULT 0, "
				+ "policy_password_history INTEGER DEFAULT 0,"
				+ "temp_policy_key TEXT , "
				+ "server_as_version TEXT , "
				+ "policy_pass_expire_time INTEGER DEFAULT 0, "
				+ "use_client_cert INTEGER DEFAULT 0, "
				+ "always_get_email_with_html INTEGER DEFAULT 0"
				+ ");";

		db.execSQL(script);

		// A name/value store in which the UNIQUE name allows one row per setting.
		// addActivatedColumn removes the activated_account_id row from it.
		db.execSQL("CREATE TABLE "
				+ "engine_settings ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT NOT NULL UNIQUE, "
				+ "value TEXT NULL);");
		
		createFolderKindsTable(db);
		createCategoryInfoTable(db);
		createPasswordHistoryTable(db);
		createUncManagerTable(db);
	}
	/**
	 * Called only from the default branch of onUpgrade, just before onCreate rebuilds everything.
	 * Dropping accounts also removes the triggers SQLite keeps on it, and every statement
	 * tolerates a missing table.
	 */
	private void dropTables(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS accounts");
		db.execSQL("DROP TABLE IF EXISTS engine_settings");
		db.execSQL("DROP TABLE IF EXISTS folder_kinds");
		dropSyncTables(db);
		dropEventLogTable(db);
		dropCategoryInfoTable(db);
		dropPasswordHistoryTable(db);
		dropUncManagerTable(db);
	}

	/**
	 * Registers engine.db at version 30 with the default cursor factory. The file is not opened
	 * until getReadableDatabase or getWritableDatabase is called.
	 */
	public EngineDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	/**
	 * getWritableDatabase opens the file and runs onCreate or onUpgrade first when needed, so the
	 * sync profile loader always sees the current schema.
	 */
	public void initialize()
	{
		SyncProfileLoader.loadSyncProfiles(context, this.getWritableDatabase());	
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// A new database gets the full version-30 schema. Its sync profiles are loaded afterwards
		// through initialize.
		createTables(db);
	}
	
	/**
	 * Uses IF NOT EXISTS, so calling it on an existing table does nothing. This lets createTables
	 * and the case-22 step share it.
	 */
	private void createCategoryInfoTable(SQLiteDatabase db) {
		String script = "CREATE TABLE IF NOT EXISTS category_info ( _id INTEGER PRIMARY KEY AUTOINCREMENT, category_name TEXT NOT NULL, category_color INTEGER NOT NULL );";
		db.execSQL(script);
	}
	private void createPasswordHistoryTable(SQLiteDatabase db) {
		String script = "CREATE TABLE IF NOT EXISTS password_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT, set_time INTEGER NOT NULL, old_password TEXT NOT NULL );";
		db.execSQL(script);
		
		// Keeps the latest 50 ids. For example, inserting id 60 deletes ids 1 to 10. IF NOT EXISTS
		// lets the case-26 step run this again on upgrade.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS password_history_insert "
				+ "AFTER INSERT ON password_history "
				+ "BEGIN "
				+ "DELETE FROM password_history WHERE _id <= (new._id - 50);"
				+ "END");
	}
	/**
	 * Can be run more than once, like the two methods above. It serves both as the create path for
	 * new databases and as the whole case-29 upgrade step.
	 */
	private void createUncManagerTable(SQLiteDatabase db) 
	{
		String script = 
				"CREATE TABLE IF NOT EXISTS unc_manager ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "unc_mail_item_id INTEGER NOT NULL, "
				+ "unc_is_folder INTEGER DEFAULT 0, "
				+ "unc_content_type TEXT,"
				+ "unc_displayname TEXT,"
				+ "unc_origianl_path TEXT NOT NULL,"
				+ "unc_local_path TEXT,"
				+ "unc_file_size INTEGER DEFAULT 0,"
				+ "unc_local_time INTEGER, "
				+ "unc_server_modify_time TEXT, "
				+ "unc_server_create_time TEXT, "
				+ "unc_download_status INTEGER DEFAULT 0, "
				+ "unc_download_fail_code INTEGER DEFAULT 0"
				+ ");";
		
		db.execSQL(script);
	}
	/**
	 * Holds per-account settings keyed by the pair (account_id, folder_kind). The UNIQUE pair
	 * makes a second insert of the same kind for one account fail, which is why the kind-6
	 * backfills check hasFolderKind first. Its plain CREATE statements mean it can run only once
	 * per database, from createTables or addActivatedColumn.
	 */
	private void createFolderKindsTable(SQLiteDatabase db)
	{
		String script = "CREATE TABLE "
			    + "folder_kinds ( "
			    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + "account_id INTEGER NOT NULL, "
			    + "folder_kind INTEGER NOT NULL, "
			    + "body_type INTEGER NOT NULL DEFAULT 1, "
			    + "filter INTEGER NOT NULL DEFAULT 0, "
			    + "fetch_method INTEGER NOT NULL DEFAULT 0,"
			    + "delete_method INTEGER NOT NULL DEFAULT 0,"
			    + "truncation INTEGER NOT NULL DEFAULT 5,"
			    + "truncation_size INTEGER NOT NULL DEFAULT 10240,"
			    + "conflict INTEGER NOT NULL DEFAULT 0,"
			    + "mime_truncation INTEGER NOT NULL DEFAULT 0,"
			    + "mime_support INTEGER NOT NULL DEFAULT 0,"
			    
			    + "window_size INTGER NOT NULL DEFAULT 50, "
			    + "sync_status INTEGER DEFAULT 0, "
			    + "UNIQUE (account_id, folder_kind), "
			    + "FOREIGN KEY (account_id) REFERENCES accounts (_id) "
			    + ");";

		db.execSQL(script);

		// Deletes an account's folder_kinds rows whenever its accounts row is deleted, in place of
		// a cascading foreign key.
		db.execSQL("CREATE TRIGGER accountsFkDelete "
				+ "DELETE ON accounts "
				+ "BEGIN "
				+ "DELETE FROM folder_kinds WHERE account_id = old._id;"
				+ "END;");

		// Gives every new account row five folder_kinds rows, kinds 2 to 6. Kind 2 differs from
		// the others, with body_type 9, filter 2, window_size 20 and sync_status 1. The insert in
		// migrateAccountUuid depends on this trigger to recreate the restored account's rows.
		db.execSQL("CREATE TRIGGER accountsAdd "
				+ "AFTER INSERT ON accounts "
				+ "BEGIN "
				
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 2, 9, 2, 20, 1);"
				
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 3, 1, 0, 50, 0);"
				
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 4, 1, 4, 50, 0);"
				
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 5, 1, 0, 50, 0);"
				
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 6, 1, 0, 50, 0);"
				
				+ "END;");
	}

	/**
	 * Case-11 step. It replaces accountsAdd with a version that inserts kinds 2 to 5. The case-19
	 * step later in the same chain replaces it again with the five-kind form.
	 */
	private void recreateAccountsAddTrigger(SQLiteDatabase db)
	{
		db.execSQL("DROP TRIGGER IF EXISTS accountsAdd");
		String script = 
				  "CREATE TRIGGER accountsAdd AFTER INSERT ON accounts "
				+ "BEGIN "
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 2, 9, 2, 20, 1);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 3, 1, 0, 50, 0);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 4, 1, 4, 50, 0);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 5, 1, 0, 50, 0);"
				+ "END;";

		db.execSQL(script);
	}

	/**
	 * Case-10 step. It keeps at most the first accounts row, rebuilds the database from scratch
	 * and re-inserts that account with account_uuid set to "mailbox". Only the columns copied
	 * below carry over; the rest take their defaults from the new schema. With an empty accounts
	 * table nothing is re-inserted, but the rebuild still happens.
	 */
	private void migrateAccountUuid(SQLiteDatabase db)
	{
		String oldDbName = null;
		ContentValues oldAccountValues = null;

		Cursor cursor = db.query("accounts", null, null, null, null, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					oldAccountValues = new ContentValues();
					// The old uuid is also the name of a separate database file, which is deleted
					// after the rebuild as uuid + ".db".
					oldDbName = cursor.getString(cursor.getColumnIndexOrThrow("account_uuid"));
					oldAccountValues.put("activated", 1);
					oldAccountValues.put("account_uuid", "mailbox");
					oldAccountValues.put("email_address", cursor.getString(cursor.getColumnIndexOrThrow("email_address")));
					oldAccountValues.put("user_id", cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
					
					// The stored password passes through AesStringCipher.encrypt before it is
					// re-inserted. The case-13 and case-14 steps that follow in the chain rewrite
					// it again.
					String passwordStr = cursor.getString(cursor.getColumnIndexOrThrow("password")); 
					passwordStr = AesStringCipher.encrypt(passwordStr);
					oldAccountValues.put("password", passwordStr);
					
					oldAccountValues.put("host", cursor.getString(cursor.getColumnIndexOrThrow("host")));
					oldAccountValues.put("domain", cursor.getString(cursor.getColumnIndexOrThrow("domain")));
					oldAccountValues.put("use_ssl", cursor.getInt(cursor.getColumnIndexOrThrow("use_ssl")));
					oldAccountValues.put("use_sdcard", cursor.getInt(cursor.getColumnIndexOrThrow("use_sdcard")));
					oldAccountValues.put("mailbox_path", cursor.getString(cursor.getColumnIndexOrThrow("mailbox_path")));
					oldAccountValues.put("attachment_path", cursor.getString(cursor.getColumnIndexOrThrow("attachment_path")));
					oldAccountValues.put("protocol_version", cursor.getString(cursor.getColumnIndexOrThrow("protocol_version")));
					oldAccountValues.put("policy_key", cursor.getString(cursor.getColumnIndexOrThrow("policy_key")));
					oldAccountValues.put("sync_method", cursor.getInt(cursor.getColumnIndexOrThrow("sync_method")));
					oldAccountValues.put("sync_profile_id", cursor.getInt(cursor.getColumnIndexOrThrow("sync_profile_id")));
					oldAccountValues.put("polling_interval", cursor.getInt(cursor.getColumnIndexOrThrow("polling_interval")));
					oldAccountValues.put("ping_interval", cursor.getInt(cursor.getColumnIndexOrThrow("ping_interval")));
					oldAccountValues.put("save_in_sent", cursor.getInt(cursor.getColumnIndexOrThrow("save_in_sent")));
					oldAccountValues.put("ask_read_report", cursor.getInt(cursor.getColumnIndexOrThrow("ask_read_report")));
					oldAccountValues.put("notify_new_mail", cursor.getInt(cursor.getColumnIndexOrThrow("notify_new_mail")));
					oldAccountValues.put("vibrate_new_mail", cursor.getInt(cursor.getColumnIndexOrThrow("vibrate_new_mail")));
					oldAccountValues.put("ringtone_uri", cursor.getString(cursor.getColumnIndexOrThrow("ringtone_uri")));
				}
			}
			finally
			{
				cursor.close();
			}
		}

		// onCreate below uses plain CREATE statements, so the existing tables must already be gone
		// at this point or it throws.
		EngineNotifier.dropTables(db, null);
		EngineNotifier.clearPreferences(context, null, true);

		// Builds the full current schema, so the later fall-through steps run against columns and
		// tables that already exist. The add-column steps wrapped in try blocks log the failure
		// and continue in that case.
		this.onCreate(db);

		if (oldDbName != null)
		{
			EngineNotifier.deleteDatabase(context, oldDbName + ".db");
		}

		if (oldAccountValues != null)
		{
			// This insert fires accountsAdd, so the restored account gets new folder_kinds rows.
			db.insert("accounts", null, oldAccountValues);
		}

		AccountStore.releaseInstance();
		// The rebuilt schema has empty sync tables, so profiles are loaded again here.
		SyncProfileLoader.loadSyncProfiles(context, db);
	}

	/**
	 * Case-9 step. The new column is NOT NULL DEFAULT 1, so every existing row becomes activated
	 * and the query below returns all accounts. accountsAdd fires only on later inserts, so the
	 * five rows for each existing account are inserted by hand.
	 */
	private void addActivatedColumn(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE accounts ADD COLUMN activated INTEGER NOT NULL DEFAULT 1");
		db.execSQL("DELETE FROM engine_settings WHERE name='activated_account_id'");

		createFolderKindsTable(db);

		Cursor cursor = db.query("accounts", new String[] { "_id" }, "activated=1", null, null, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						long accountId = cursor.getLong(0);
						// accountId is read as a long, so it goes into the SQL without quoting.
						// Kind 2 gets body_type 1 here, not the 9 that the trigger uses.
						db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 2, 1, 2, 20, 1)");
						db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 3, 1, 0, 50, 0)");
						db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 4, 1, 4, 50, 0)");
						db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 5, 1, 0, 50, 0)");
						db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 6, 1, 0, 50, 0)");
					}
					while (cursor.moveToNext());
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	/**
	 * Runs a raw ALTER TABLE built from the caller's strings. It throws if the column already
	 * exists, and the callers that wrap it catch and log that.
	 */
	private void addColumn(SQLiteDatabase db, String tableName, String columnSpec)
	{
		db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnSpec);
	}
	/**
	 * Case-12 step. All eight adds share one try block, so the first failure skips the remaining
	 * columns, and the log line is the only record of it.
	 */
	private void addAttachmentColumns(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "attachments_enabled INTEGER NOT NULL DEFAULT 1");
			addColumn(db, "accounts", "max_attachment_size INTEGER NOT NULL DEFAULT 5242880");
			addColumn(db, "accounts", "require_manual_sync_when_roaming INTEGER DEFAULT NULL");
			addColumn(db, "accounts", "max_calendar_age_filter INTEGER NOT NULL DEFAULT 0");
			addColumn(db, "accounts", "max_email_age_filter INTEGER NOT NULL DEFAULT 0");
			addColumn(db, "accounts", "allow_html_email INTEGER NOT NULL DEFAULT 1");
			addColumn(db, "accounts", "max_email_body_truncation_size INTEGER NOT NULL DEFAULT -1");
			addColumn(db, "accounts", "max_email_html_body_truncation_size INTEGER NOT NULL DEFAULT 512000");//Default value assigned to email html body truncation size (512 KB)
			
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * Case-13 step. It decrypts only the first account's password, and because the update has no
	 * WHERE clause, that value is written into every accounts row. An empty table is left
	 * unchanged.
	 */
	private void decryptStoredPasswords(SQLiteDatabase db)
	{
		Cursor cursor = db.query("accounts", null, null, null, null, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					ContentValues values = new ContentValues();
					String passwordStr = cursor.getString(cursor.getColumnIndexOrThrow("password")); 
					passwordStr = AesStringCipher.decrypt(passwordStr);
					
					values.put("password", passwordStr);
					db.update("accounts", values, null, null);
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	/**
	 * Case-14 step, which runs right after the decrypt step in the chain. It does the same
	 * first-row read and table-wide update, but through AesStringCipher.scramble.
	 */
	private void encryptStoredPasswords(SQLiteDatabase db)
	{
		Cursor cursor = db.query("accounts", null, null, null, null, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					ContentValues values = new ContentValues();
					
					String passwordStr = cursor.getString(cursor.getColumnIndexOrThrow("password")); 
					passwordStr = AesStringCipher.scramble(passwordStr);
					
					values.put("password", passwordStr);
					db.update("accounts", values, null, null);
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	/**
	 * Case-15 step. Like the other wrapped adders, it swallows a failure and lets onUpgrade
	 * continue.
	 */
	private void addLedColumn(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "led_new_mail INTEGER NOT NULL DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * Case-16 step. After adding the column, it checks the first account's message limits. If any
	 * one of the three conditions matches, it writes 0, -1 and 512000 into every row. For example,
	 * a first row with max_email_age_filter 5 resets all three limits for all accounts.
	 */
	private void addProvisionLockColumn(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "provision_lock INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
		
		Cursor cursor = db.query("accounts", null, "", null, null, null, null);
		
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					ContentValues values = new ContentValues();
					
					int maxEmailAgeFilter = cursor.getInt(cursor.getColumnIndexOrThrow("max_email_age_filter"));
					int maxEmailBodyTruncationSize = cursor.getInt(cursor.getColumnIndexOrThrow("max_email_body_truncation_size"));
					int maxEmailHTMLBodyTruncationSize = cursor.getInt(cursor.getColumnIndexOrThrow("max_email_html_body_truncation_size"));
					
					// Reset the account limits to their defaults
					if(maxEmailAgeFilter == 5 || maxEmailBodyTruncationSize == 5 || maxEmailHTMLBodyTruncationSize == 512000)
					{
						values.put("max_email_age_filter", 0);
						values.put("max_email_body_truncation_size", -1);
						values.put("max_email_html_body_truncation_size", 512000);
						
						db.update("accounts", values, null, null);
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	/**
	 * Case-17 step. temp_policy_key has no default, so existing rows get NULL.
	 */
	private void addPasswordPolicyColumns(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "password_type INTEGER DEFAULT 1");
			addColumn(db, "accounts", "password_complex_char INTEGER DEFAULT 0");
			addColumn(db, "accounts", "policy_pass_minlength INTEGER DEFAULT 4");
			addColumn(db, "accounts", "policy_pass_max_failedAttempts INTEGER DEFAULT 10");
			addColumn(db, "accounts", "policy_lock_time INTEGER DEFAULT 300");
			addColumn(db, "accounts", "temp_policy_key TEXT ");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * Case-18 step. server_as_version starts as NULL on existing rows.
	 */
	private void addServerVersionColumns(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "server_as_version TEXT ");
			addColumn(db, "accounts", "policy_pass_expire_time INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * Case-19 step. It restores the five-kind accountsAdd trigger, then adds kind 6 to each
	 * activated account that lacks it. The check is needed because folder_kinds rejects a
	 * duplicate (account_id, folder_kind) pair.
	 */
	private void upgradeAccountFolderKinds(SQLiteDatabase db)
	{
		db.execSQL("DROP TRIGGER IF EXISTS accountsAdd");
		String script = 
				  "CREATE TRIGGER accountsAdd AFTER INSERT ON accounts "
				+ "BEGIN "
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 2, 9, 2, 20, 1);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 3, 1, 0, 50, 0);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 4, 1, 4, 50, 0);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 5, 1, 0, 50, 0);"
				+ "INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (new._id, 6, 1, 0, 50, 0);"
				+ "END;";

		db.execSQL(script);
		
		//Add folder kind 6 to every activated account that lacks it
		Cursor cursor = db.query("accounts", new String[] { "_id" }, "activated=1", null, null, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						long accountId = cursor.getLong(0);
						
						if(!hasFolderKind(db, accountId))
						{
							db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 6, 1, 0, 50, 0)");
						}
					}
					while (cursor.moveToNext());
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	/**
	 * Checks for a folder_kind 6 row only. For account 7 the selection reads folder_kind=6 AND
	 * account_id = 7. It returns true when at least one row matches, and the finally block closes
	 * the cursor even on that early return.
	 */
	private boolean hasFolderKind(SQLiteDatabase db, long accountId)
	{
		StringBuffer questionPart = new StringBuffer();
		
		questionPart
		.append("folder_kind")
		.append("=").append(6)
		.append(" AND ")
		.append("account_id")
		.append(" = ")
		.append(accountId);
		
		Cursor cursor = db.query(
						"folder_kinds", 
						new String[] { "_id" }, 
						questionPart.toString(), 
						null, null, null, null);
		
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					return true;
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return false;
	}
	/**
	 * Case-20 step, wrapped so that a column that already exists does not stop the chain.
	 */
	private void addPolicyEncryptionColumns(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "policy_encryption_device INTEGER DEFAULT 0");
			addColumn(db, "accounts", "policy_encryption_storage INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * SQLiteOpenHelper runs this inside a transaction, so an exception from an unwrapped step
	 * rolls back the whole upgrade. Each step is named after the case label where it first runs.
	 * The cases have no break until 29, so a database at version 12 runs steps 12 through 29 in
	 * order.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Each step falls through to the next one up to the current version
		switch (oldVersion)
		{
			case 9:
				addActivatedColumn(db);

			case 10:
				migrateAccountUuid(db);

			case 11:
				recreateAccountsAddTrigger(db);

			case 12:
				addAttachmentColumns(db);

			case 13:
				decryptStoredPasswords(db);

			case 14:
				encryptStoredPasswords(db);

			case 15:
				addLedColumn(db);

			case 16:
				addProvisionLockColumn(db);

			case 17:
				addPasswordPolicyColumns(db);

			case 18:
				addServerVersionColumns(db);
			
			case 19:
				upgradeAccountFolderKinds(db);
				
			case 20:
				addPolicyEncryptionColumns(db);
			
			case 21:
				addMissingFolderKinds(db);

			case 22:
				upgradeCategoryInfo(db);
			
			case 23:
				addUseClientCertColumn(db);
				
			case 24:
				addPasswordRecoveryColumn(db);
			
			case 25:
				encryptKeyManagerPassword(db);
				
			case 26:
				addPolicyPasswordHistoryColumn(db);
				
			case 27:
				addAlwaysGetEmailWithHtmlColumn(db);
				
			case 28:
				recreateEventLogTrigger(db);
				
			case 29:
				upgradeUncManager(db);
				break;
			// Any stored version other than 9 to 29 ends up here. All rows are discarded and an
			// empty schema is built, and sync profiles are loaded later through initialize.
			default:
				dropTables(db);
				onCreate(db);
				break;
		}
	}
	
	/**
	 * Case-29 step, the last in the chain. It does nothing when the table was already built.
	 */
	private void upgradeUncManager(SQLiteDatabase db) 
	{
		createUncManagerTable(db);
	}
	/**
	 * Case-28 step. It drops and re-creates eventlogs_insert with the same 1000-id trim used by
	 * createEventLogTable.
	 */
	private void recreateEventLogTrigger(SQLiteDatabase db)
	{
		db.execSQL("DROP TRIGGER IF EXISTS eventlogs_insert");
		db.execSQL("CREATE TRIGGER eventlogs_insert "
				+ "AFTER INSERT ON eventlog "
				+ "BEGIN "
				+ "DELETE FROM eventlog WHERE _id <= (new._id - 1000);"
				+ "END");
	}
	/**
	 * Case-27 step. Existing rows get 0 for the new column.
	 */
	private void addAlwaysGetEmailWithHtmlColumn(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "always_get_email_with_html INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * Case-26 step. It adds the policy column, then creates password_history and its 50-id trigger
	 * through the method that can run more than once. The table is created even when the column
	 * add fails.
	 */
	private void addPolicyPasswordHistoryColumn(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "policy_password_history INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
		createPasswordHistoryTable(db);
	}
	/**
	 * Case-25 step. It works on the PREF_KEYMANAGER preferences instead of the database. A missing
	 * or empty KEY_PASSWORD is written back as the empty string; otherwise the stored value is
	 * replaced by its scrambled form. commit writes synchronously, before the next step runs.
	 */
	private void encryptKeyManagerPassword(SQLiteDatabase db)
	{
		SharedPreferences sharedPreferences = 
				context.getSharedPreferences("PREF_KEYMANAGER", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor e = sharedPreferences.edit();
		
		String encKeystorePwdStr = sharedPreferences.getString("KEY_PASSWORD", "");
		
		//Encrypt password after loading it
		if(!TextUtils.isEmpty(encKeystorePwdStr))
			encKeystorePwdStr = AesStringCipher.scramble(encKeystorePwdStr);
		
		e.putString("KEY_PASSWORD", encKeystorePwdStr);
		
		e.commit();
	}
	/**
	 * Case-21 step. It repeats the kind-6 backfill from upgradeAccountFolderKinds without touching
	 * the trigger, and hasFolderKind keeps it from adding a duplicate row.
	 */
	private void addMissingFolderKinds(SQLiteDatabase db)
	{
		//Add folder kind 6 to every activated account that lacks it
		Cursor cursor = db.query("accounts", new String[] { "_id" }, "activated=1", null, null, null, null);

		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						long accountId = cursor.getLong(0);
						
						if(!hasFolderKind(db, accountId))
						{
							db.execSQL("INSERT INTO folder_kinds (account_id, folder_kind, body_type, filter, window_size, sync_status) VALUES (" + accountId + ", 6, 1, 0, 50, 0)");
						}
					}
					while (cursor.moveToNext());
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	/**
	 * Case-23 step. Existing rows get 0 for the new column.
	 */
	private void addUseClientCertColumn(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "use_client_cert INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
		
	}
	/**
	 * Case-24 step. Existing rows get 0 for the new column.
	 */
	private void addPasswordRecoveryColumn(SQLiteDatabase db)
	{
		try
		{
			addColumn(db, "accounts", "policy_password_recovery INTEGER DEFAULT 0");
        }
		catch (Exception e)
		{
			Log.e(LOG_TAG, "occurred an error during upgrade account table.");
		}
	}
	/**
	 * Case-22 step. It does nothing when category_info already exists, as it does after the
	 * case-10 rebuild.
	 */
	private void upgradeCategoryInfo(SQLiteDatabase db)
	{
		createCategoryInfoTable(db);
	}
}
