package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Name/value settings of the sync engine, kept in the "engine_settings" table.
 */
final class EngineSettings implements BaseColumns {

	/**
	 * Look-up and writes below go through a SQLiteDatabase directly; this URI is not used by them.
	 */
	public static final Uri SETTINGS_URI = Uri.parse("content://com.rentebex.mail.providers.email/engine_settings");

	/**
	 * Returns the settings id or -1 if it does not exist
	 */
	public static long getSettingId(SQLiteDatabase db, String name) {

		Cursor cursor = db.query("engine_settings", new String[] { BaseColumns._ID }, "name=?",
				new String[] { name }, null, null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return -1;
	}

	public static String getSettingValue(SQLiteDatabase db, String name) {
		Cursor cursor = db.query("engine_settings", new String[] { "value" },
				"name=?", new String[] { name }, null, null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Updates a setting or inserts a new one if it does not exist
	 */
	public static boolean putSetting(SQLiteDatabase db, String name, String value) {

		boolean success = false;
		ContentValues cvs = new ContentValues();
		cvs.put("value", value);

		long settingId = getSettingId(db, name);
		if (settingId == -1) {
			cvs.put("name", name);
			settingId = db.insert("engine_settings", null,  cvs);
			success = settingId != -1;
		} else {
			success = db.update("engine_settings", cvs, "name=?",  new String[] {name}) > 0;
		}

		return success;
	}

}
