/*
 * Copies entries of the global address list, read by row id from the GAL content provider, into
 * local contacts. copyGalEntryToContacts renames selected GAL columns to contact columns and
 * inserts one row into the folder found by queryContactsFolderId. loadContactFromGal instead
 * builds a ContactData holding separate lists of organization, phone and email values, and
 * addContactFromGal passes it to the contacts sync helper. Both read the same GAL row by an "_id =
 * " selection.
 */
package com.rentebex.mail.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.engine.XmlFactory;
import com.rentebex.mail.provider.AddressUtils;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.ui.contacts.ContactData;
import com.rentebex.mail.ui.contacts.ContactsSyncHelper;

public class ContactUtils {

    public ContactUtils() {
    }

    /**
     * Query the contacts folder Id
     *
     * @param contentResolver
     *            content resolver
     * @return contact folder id, if -1 is returned, exchange contact folder
     *         can not be found.
     */
    public static long queryContactsFolderId(ContentResolver contentResolver) {
        // find contact folder type
        Cursor cursor = contentResolver.query(EasContactFolders.folders,
                new String[] { "_id" }, "folder_type=9",
                null, null);
        // A null cursor and an empty result both fall through to -1; when several folders have
        // folder_type 9, only the first row's id is returned.
        if (cursor != null) {
            // The finally block closes the cursor both on the early return and when no row is
            // found.
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0); // and return it.
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return -1L;
    }

    /**
     * copy a gal entry to the local contacts store
     *
     * @param contentResolver
     *            content resolver
     * @param gal_id
     *            id of the gal entry
     * @return uri of the new contact, or null if the entry is not found
     */
    public static Uri copyGalEntryToContacts(
            ContentResolver contentResolver, long gal_id) {
        // uri stays null when the query returns no cursor or no row has this id.
        Uri uri = null;
        // find in Gal table, access by id
        Cursor cursor = contentResolver.query(XmlFactory.CONTENT_URI, null,
                "_id = " + gal_id, null, null);
        // The folder id is looked up before the entry is read; if no contacts folder exists, -1 is
        // passed on to insertContact unchanged.
        long contactsFolderId = queryContactsFolderId(contentResolver);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // find all needed fields
                    String display_name = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("display_name"));
                    String first_name = cursor.getString(cursor
                            .getColumnIndexOrThrow("first_name"));
                    String last_name = cursor.getString(cursor
                            .getColumnIndexOrThrow("last_name"));
                    String alias = cursor.getString(cursor
                            .getColumnIndexOrThrow("alias"));
                    String phone = cursor.getString(cursor
                            .getColumnIndexOrThrow("phone"));
                    String home_phone = cursor.getString(cursor.getColumnIndexOrThrow("home_phone"));
                    String mobile_phone = cursor.getString(cursor.getColumnIndexOrThrow("mobile_phone"));
                    String company = cursor.getString(cursor
                            .getColumnIndexOrThrow("company"));
                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow("title"));
                    String office = cursor.getString(cursor
                            .getColumnIndexOrThrow("office"));
                    String email_address = cursor.getString(cursor
                            .getColumnIndexOrThrow("email_address"));

                    // build the values
                    ContentValues values = new ContentValues();
                    // Columns are renamed on the way across: display_name becomes file_as, alias
                    // becomes nick_name, phone becomes work_phone, title becomes job_title, office
                    // becomes office_location and email_address becomes email1. Each is put only
                    // when non-null, so an empty GAL field is left out of the insert rather than
                    // written as null.
                    if (display_name != null) {
                        values.put("file_as", display_name);
                    }

                    if (first_name != null) {
                        values.put("first_name", first_name);
                    }

                    if (last_name != null) {
                        values.put("last_name", last_name);
                    }

                    if (alias != null) {
                        values.put("nick_name", alias);
                    }
                    if (phone != null) {
                        values.put("work_phone", phone);
                    }
                    if (home_phone != null) {
                        values.put("home_phone", home_phone);
                    }
                    if (mobile_phone != null) {
                        values.put("mobile_phone", mobile_phone);
                    }
                    if (company != null) {
                        values.put("company", company);
                    }
                    if (title != null) {
                        values.put("job_title", title);
                    }
                    if (office != null) {
                        values.put("office_location", office);
                    }
                    if (email_address != null) {
                        values.put("email1", email_address);
                    }
                    // The insert's uri is the method's result. The finally block closes the cursor
                    // even if the insert throws.
                    uri = EasContacts.insertContact(contentResolver, values,
                            contactsFolderId); // save it
                }
            } finally {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * loadContactFromGal returns a new ContactData even for an id with no GAL row, and in that
     * case only its constructor defaults are set.
     */
    public static void addContactFromGal(ContentResolver contentResolver, long gal_id) {
        ContactData contact = loadContactFromGal(contentResolver, gal_id);

        if (contact == null) {
            throw new IllegalStateException("Cannot find a contact:" + gal_id);
        }
        ContactsSyncHelper.addLocalContact(contentResolver, "Exchange Contacts", contact, true);
    }

    /**
     * The ContactData is filled only when the cursor is non-null and has a row for this id;
     * otherwise it is returned as constructed.
     */
    public static ContactData loadContactFromGal(ContentResolver contentResolver, long gal_id) {
        ContactData contact = new ContactData();

        // find in Gal table, access by id
        Cursor cursor = contentResolver.query(XmlFactory.CONTENT_URI, null,
                "_id = " + gal_id, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // find all needed fields
                    String display_name = cursor.getString(cursor
                            .getColumnIndexOrThrow("display_name"));
                    String phone = cursor.getString(cursor
                            .getColumnIndexOrThrow("phone"));
                    String home_phone = cursor.getString(cursor
                            .getColumnIndexOrThrow("home_phone"));
                    String mobile_phone = cursor.getString(cursor
                            .getColumnIndexOrThrow("mobile_phone"));
                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow("title"));
                    String company = cursor
                            .getString(cursor.getColumnIndexOrThrow("company"));
                    String email_address = cursor.getString(cursor.getColumnIndexOrThrow("email_address"));

                    // name is set to the empty string and email holds the GAL id as decimal text,
                    // so id 42 gives "42"; the real address goes into the emails list below.
                    contact.name = "";
                    contact.email = Long.toString(gal_id);

                    // build the values
                    contact.values.put("name",
                            display_name);
                    // Company and title share one addresses entry, marked isprimary 1 with type 1,
                    // which is created when at least one of them is present. For example, a row
                    // with only a title gives a map with isprimary, type and title but no company
                    // key.
                    if (company != null || title != null) {
                        ContentValues map = new ContentValues();
                        map.put("isprimary", 1);
                        map.put("type", 1);
                        if (company != null) {
                            map.put("company", company);
                        }
                        if (title != null) {
                            map.put("title", title);
                        }
                        contact.addresses.add(map);
                    }
                    // The phone column becomes the only primary phone, with type 7. home_phone
                    // gets type 1 and mobile_phone gets type 2, each as its own map with no
                    // primary flag.
                    if (phone != null) {
                        ContentValues map = new ContentValues();
                        map.put("isprimary", 1);
                        map.put("type", 7);
                        map.put("number", phone);
                        contact.phones.add(map);
                    }
                    if (home_phone != null) {
                        ContentValues map = new ContentValues();
                        map.put("type", 1);
                        map.put("number", home_phone);
                        contact.phones.add(map);
                    }
                    if (mobile_phone != null) {
                        ContentValues map = new ContentValues();
                        map.put("type", 2);
                        map.put("number", mobile_phone);
                        contact.phones.add(map);
                    }
                    // The raw email_address goes through AddressUtils.extractEmailAddress and its
                    // result is stored under data, together with isprimary 1, kind 1 and type 3.
                    if (email_address != null) {
                        ContentValues map = new ContentValues();
                        map.put("isprimary", 1);
                        map.put("kind", 1);
                        map.put("type", 3);
                        String email = AddressUtils.extractEmailAddress(email_address);
                        map.put("data", email);
                        contact.emails.add(map);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return contact;
    }
}
