/*
 * Creates the local SQLite store "mdm.db", which holds MDM-pushed data in one table per kind of
 * data. onCreate builds all seven tables, and onUpgrade reruns the same creation. Every table
 * carries UNIQUE(account_type) ON CONFLICT REPLACE, so inserting a row for an account type that
 * already exists replaces the old row, leaving at most one row per account type.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MdmDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "mdm.db";
	/**
	 * Version 1 is the only schema; raising it makes SQLiteOpenHelper call onUpgrade on existing
	 * databases.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String TAG = MdmDatabaseHelper.class.getSimpleName();
	
	public MdmDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase mdmDB) {
		createTables(mdmDB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase mdmDB, int oldVersion, int newVersion) {
		onCreate(mdmDB);
	}
	
	private void createTables(SQLiteDatabase mdmDB) {
		// This table name matches the path of MdmStatusColumns.CONTENT_URI, just as delete_data,
		// sync_data and profile_data match their *Columns URIs, so rename both together. The
		// pushed_*_status defaults take DefaultValues.OFF at the moment this SQL is built, because
		// that field is a non-final static.
		mdmDB.execSQL
		("CREATE TABLE mdm_status_infomation" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"account_type TEXT NOT NULL," +
				"client_package_name TEXT NOT NULL," +
				"client_package_version TEXT NOT NULL," +
				"client_encryption_key TEXT NOT NULL," +
				"client_company_info TEXT NOT NULL," +
				"mdm_api_version_name TEXT NOT NULL," +
				"mdm_api_version_code INTEGER NOT NULL," +
				"pushed_account_status INTEGER NOT NULL DEFAULT "+DefaultValues.OFF + ", " +
				"pushed_sync_status INTEGER NOT NULL DEFAULT "+DefaultValues.OFF + ", " +
				"pushed_delete_status INTEGER NOT NULL DEFAULT "+DefaultValues.OFF + ", " +
				"pushed_profile_status INTEGER NOT NULL DEFAULT "+DefaultValues.OFF + ", " +
				"pushed_settings_status INTEGER NOT NULL DEFAULT "+DefaultValues.OFF + ", " +
				"pushed_license_status INTEGER NOT NULL DEFAULT "+DefaultValues.OFF + ", " +
				" UNIQUE (account_type ) ON CONFLICT REPLACE );");
		
		// Holds account details pushed by MDM. use_ssl, notify_new_mail and vibrate_new_mail
		// default to 1, led_new_mail and use_client_cert default to 0, and certificate_data is the
		// only nullable BLOB.
		mdmDB.execSQL
		("CREATE TABLE account" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"email_address TEXT NOT NULL," +
				"user_id TEXT NOT NULL," +
				"password TEXT NOT NULL," +
				"host TEXT NOT NULL," +
				"domain TEXT DEFAULT NULL," +
				"use_ssl INTEGER NOT NULL DEFAULT 1, " +
				"account_type TEXT NOT NULL," +
				"device_type TEXT NOT NULL," +
				"notify_new_mail INTEGER NOT NULL DEFAULT 1, " +
				"vibrate_new_mail INTEGER NOT NULL DEFAULT 1, " +
				"led_new_mail INTEGER NOT NULL DEFAULT 0, " +
				"use_client_cert INTEGER DEFAULT 0, " +
				"certificate_file_name TEXT NOT NULL, " +
				"certificate_data BLOB, " +
				"certificate_password TEXT NOT NULL , " +
				 " UNIQUE (account_type ) ON CONFLICT REPLACE );");
		
		// Default 2 means neither on nor off. SyncDataReceiver.querySyncStatus only acts on 0 and
		// 1, so a column left at 2 keeps its not-set bit and that folder kind is not changed.
		mdmDB.execSQL
        ("CREATE TABLE sync_data" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_type TEXT NOT NULL," +
                "email_sync INTEGER NOT NULL DEFAULT 2, " +
                "calendar_sync INTEGER NOT NULL DEFAULT 2, " +
                "contacts_sync INTEGER NOT NULL DEFAULT 2, " +
                "tasks_sync INTEGER NOT NULL DEFAULT 2, " +
                "notes_sync INTEGER NOT NULL DEFAULT 2, " +
                 " UNIQUE (account_type ) ON CONFLICT REPLACE );");
		
		// Per-data-type delete switches, all off (0) by default.
		mdmDB.execSQL
        ("CREATE TABLE delete_data" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_type TEXT NOT NULL," +
                "email_data_delete INTEGER NOT NULL DEFAULT 0, " +
                "calendar_data_delete INTEGER NOT NULL DEFAULT 0, " +
                "contacts_data_delete INTEGER NOT NULL DEFAULT 0, " +
                "tasks_data_delete INTEGER NOT NULL DEFAULT 0, " +
                "notes_data_delete INTEGER NOT NULL DEFAULT 0, " +
                " UNIQUE (account_type ) ON CONFLICT REPLACE );");
		
		mdmDB.execSQL
        ("CREATE TABLE license_data" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_type TEXT NOT NULL," +
                "license_key TEXT NOT NULL," +
                "license_mail_address TEXT NOT NULL," +
                "license_valid_value INTEGER NOT NULL DEFAULT 0, " +
                " UNIQUE (account_type ) ON CONFLICT REPLACE );");
		
		// Settings arrive as one JSON string; MdmUtils.loadSettingsJson reads this column from the
		// first row.
		mdmDB.execSQL
        ("CREATE TABLE settings_data" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_type TEXT NOT NULL," +
                "settings_data_json_string TEXT NOT NULL," +
                " UNIQUE (account_type ) ON CONFLICT REPLACE );");
		
		// Profile settings: polling_interval defaults to 1800, and the roaming and other-mode
		// switches default to 0. MdmUtils.isProfileInRoaming reads an enable_profile_in_roaming
		// value through AccountStore.
		mdmDB.execSQL
        ("CREATE TABLE profile_data" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "account_type TEXT NOT NULL," +
                "sync_profile_id INTEGER NOT NULL DEFAULT 2," +
                "custom_time_data TEXT NOT NULL," +
                "polling_interval INTEER NOT NULL DEFAULT 1800," +
	            "enable_profile_in_roaming INTEGER NOT NULL DEFAULT 0," +
	            "custom_other_mode INTEGER NOT NULL DEFAULT 0," +
                " UNIQUE (account_type ) ON CONFLICT REPLACE );");
	}
}
