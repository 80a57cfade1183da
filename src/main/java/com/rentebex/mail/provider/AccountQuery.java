/*
 * Reads the activated account from the email provider's accounts table, selecting rows with
 * activated=1 and using only the first row the cursor returns. hasAccount depends on getAccountId
 * returning -1, and getAccountValues reads requested columns of that same row.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class AccountQuery implements BaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.rentebex.mail.providers.email/accounts");
	
	
	
	public static boolean hasAccount(ContentResolver contentResolver) {
		boolean hasAccount = false;
		if (getAccountId(contentResolver)!=-1)
			hasAccount=true;
		return hasAccount;
	}
	/**
	 * Returns -1 when the cursor is null or empty, or when the query throws IllegalStateException;
	 * otherwise returns the _ID of the first activated row.
	 */
	public static long getAccountId(ContentResolver resolver) {
		long accountId = -1;
		try {
			Cursor c = resolver.query(CONTENT_URI, new String[] { _ID },
					"activated=1", null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						accountId = c.getLong(0);
					}
				} finally {
					c.close();
				}
			}
		} catch (IllegalStateException e) {
			// ignored: no activated account is reported
		}
		return accountId;
	}

	/**
	 * Each requested column is read as a string, so numeric columns come back as text. Returns
	 * null when the cursor is null or has no activated row.
	 */
	public static ContentValues getAccountValues(ContentResolver resolver,
			String[] colNames) {
		ContentValues cvs = null;
		Cursor c = resolver.query(CONTENT_URI, colNames,
				"activated=1", null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					cvs = new ContentValues();
					for (String colName : colNames) {
						cvs.put(colName,
								c.getString(c.getColumnIndex(colName)));
					}
				}
			} finally {
				c.close();
			}
		}
		return cvs;
	}
}
