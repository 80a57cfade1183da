/*
 * Names eas_contacts provider URIs for contacts, including SERVER=1 and BATCH=1 variants.
 * insertContact writes rows only to the plain contacts URI.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public final class EasContacts implements BaseColumns {
	public static final Uri contacts = Uri.parse("content://com.rentebex.mail.providers.eas_contacts/eas_contacts");
	public static final Uri serverContacts = Uri.parse("content://com.rentebex.mail.providers.eas_contacts/eas_contacts?SERVER=1");
	public static final Uri batchContacts = Uri.parse("content://com.rentebex.mail.providers.eas_contacts/eas_contacts?BATCH=1");

	public static String rawContactIdColumn = "raw_contact_id";

	/**
	 * folder_rowid is added to the caller's own cv only when it is not -1, so that object is
	 * changed. The method returns whatever insert returns.
	 */
	public static Uri insertContact(ContentResolver contentResolver, ContentValues cv, long folder_rowid) {
		if (folder_rowid != -1)
			cv.put("folder_rowid", folder_rowid);
		return contentResolver.insert(contacts, cv);
	}


}
