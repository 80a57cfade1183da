/*
 * Reads one row of the EasContacts provider into a ContactData that holds People values, a photo,
 * and lists of phone, contact-method and organization ContentValues, then writes it to the legacy
 * platform contacts provider. The write first deletes people whose sync-id extension matches the
 * value built from the row's folder_id and item_id columns. It then inserts the person, photo and
 * extension, adds the person to a named group (creating the group when absent), and inserts each
 * detail row under the new person's URI. addLocalContact is synchronized, so calls through it run
 * one at a time.
 */
package com.rentebex.mail.ui.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.text.TextUtils;

import com.rentebex.mail.provider.AddressUtils;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EventLog;

/**
 * Copies contacts from the EasContacts provider into the platform People contacts and tags each
 * copy with a "rentebex_sync_id" extension so it can be found again.
 */
public class ContactsSyncHelper {
    /**
     * Tag for the EventLog entry written when several people share one sync id.
     */
    static private final String TAG = ContactsSyncHelper.class.getSimpleName();

    /**
     * Copies the EasContacts row for contactId into the "Exchange Contacts" group; delete is true,
     * so earlier copies with the same sync id are removed first.
     */
    public static void syncContactToLocal(ContentResolver resolver, long contactId) {
        ContactData data = loadContactById(resolver, contactId);
        // A missing row yields an empty ContactData, whose values hold nothing; only a found row
        // puts People.NAME.
        if (data == null || data.values.size() == 0) {
            throw new IllegalStateException("Cannot find a contact:" + contactId);
        }
        addLocalContact(resolver, "Exchange Contacts", data, true);
    }

    /**
     * Returns an empty ContactData, never null, when the query returns null or finds no row. Each
     * source column that is non-null and non-empty becomes one ContentValues entry; the rest are
     * skipped.
     */
    public static ContactData loadContactById(ContentResolver resolver, long contactId) {
        ContactData result = new ContactData();
        // Shared by the work and home addresses; setLength(0) resets it before each one is built.
        StringBuffer tmpBuf = new StringBuffer();
        Cursor c = resolver.query(ContentUris.withAppendedId(EasContacts.contacts, contactId), null, null, null, null);
        if (c == null) {
            return result;
        }
        try {
            // Only the first row is read.
            if (c.moveToFirst()) {
                // The folder_id and item_id columns go into name and email, which addLocalContact
                // joins into the sync id, so changing these columns changes which earlier copies
                // are found and deleted.
                String displayName = c.getString(c.getColumnIndexOrThrow("folder_id"));
                String email = c.getString(c.getColumnIndexOrThrow("item_id"));
                String name = c.getString(c.getColumnIndexOrThrow("file_as"));
                // A null picture leaves photo null, and addLocalContact then sets no photo.
                byte[] photoData = c.getBlob(c.getColumnIndexOrThrow("picture"));

                String company = c.getString(c.getColumnIndexOrThrow("company"));
                String mobilePhone = c.getString(c.getColumnIndexOrThrow("mobile_phone"));
                String companyMainPhone = c.getString(c.getColumnIndexOrThrow("company_main_phone"));
                String pagerPhone = c.getString(c.getColumnIndexOrThrow("pager"));
                String assistantPhone = c.getString(c.getColumnIndexOrThrow("assistant_phone"));
                String homePhone = c.getString(c.getColumnIndexOrThrow("home_phone"));
                String home2Phone = c.getString(c.getColumnIndexOrThrow("home2_phone"));
                String workPhone = c.getString(c.getColumnIndexOrThrow("work_phone"));
                String work2Phone = c.getString(c.getColumnIndexOrThrow("work2_phone"));
                String carPhone = c.getString(c.getColumnIndexOrThrow("car_phone"));
                String radioPhone = c.getString(c.getColumnIndexOrThrow("radio_phone"));
                String homeFax = c.getString(c.getColumnIndexOrThrow("home_fax"));
                String workFax = c.getString(c.getColumnIndexOrThrow("work_fax"));

                String workEmail = c.getString(c.getColumnIndexOrThrow("email1"));
                String homeEmail = c.getString(c.getColumnIndexOrThrow("email2"));
                String otherEmail = c.getString(c.getColumnIndexOrThrow("email3"));

                String workStreet = c.getString(c.getColumnIndexOrThrow("work_street"));
                String workCity = c.getString(c.getColumnIndexOrThrow("work_city"));
                String workState = c.getString(c.getColumnIndexOrThrow("work_state"));
                String workPostalCode = c.getString(c.getColumnIndexOrThrow("work_postal_code"));
                String workCountry = c.getString(c.getColumnIndexOrThrow("work_country"));

                String homeStreet = c.getString(c.getColumnIndexOrThrow("home_street"));
                String homeCity = c.getString(c.getColumnIndexOrThrow("home_city"));
                String homeState = c.getString(c.getColumnIndexOrThrow("home_state"));
                String homePostalCode = c.getString(c.getColumnIndexOrThrow("home_postal_code"));
                String homeCountry = c.getString(c.getColumnIndexOrThrow("home_country"));

                result.name = displayName;
                result.email = email;

                // The key is put even when file_as is null, so any found row gives values a size
                // of at least one.
                result.values.put(People.NAME, name);
                result.photo = photoData;

                // The company becomes a primary work organization entry; it is kept in the
                // addresses list and later inserted under the Organizations directory.
                if (company != null && !TextUtils.isEmpty(company)) {
                    ContentValues v = new ContentValues();
                    v.put(Contacts.OrganizationColumns.ISPRIMARY, 1);
                    v.put(Contacts.OrganizationColumns.TYPE, Contacts.OrganizationColumns.TYPE_WORK);
                    v.put(Contacts.OrganizationColumns.COMPANY, company);
                    result.addresses.add(v);
                }

                // Mobile is the only phone marked primary; the rest are added in this fixed order
                // after it.
                if (mobilePhone != null && !TextUtils.isEmpty(mobilePhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.ISPRIMARY, 1);
                    v.put(People.Phones.TYPE, People.Phones.TYPE_MOBILE);
                    v.put(People.Phones.NUMBER, mobilePhone);
                    result.phones.add(v);
                }

                // The company main number shares TYPE_WORK with work and work2, so locally the
                // three cannot be told apart.
                if (companyMainPhone != null && !TextUtils.isEmpty(companyMainPhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_WORK);
                    v.put(People.Phones.NUMBER, companyMainPhone);
                    result.phones.add(v);
                }

                if (pagerPhone != null && !TextUtils.isEmpty(pagerPhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_PAGER);
                    v.put(People.Phones.NUMBER, pagerPhone);
                    result.phones.add(v);
                }

                // Assistant, car and radio numbers all become TYPE_OTHER.
                if (assistantPhone != null && !TextUtils.isEmpty(assistantPhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_OTHER);
                    v.put(People.Phones.NUMBER, assistantPhone);
                    result.phones.add(v);
                }

                if (carPhone != null && !TextUtils.isEmpty(carPhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_OTHER);
                    v.put(People.Phones.NUMBER, carPhone);
                    result.phones.add(v);
                }

                if (radioPhone != null && !TextUtils.isEmpty(radioPhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_OTHER);
                    v.put(People.Phones.NUMBER, radioPhone);
                    result.phones.add(v);
                }

                if (homePhone != null && !TextUtils.isEmpty(homePhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_HOME);
                    v.put(People.Phones.NUMBER, homePhone);
                    result.phones.add(v);
                }

                if (home2Phone != null && !TextUtils.isEmpty(home2Phone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_HOME);
                    v.put(People.Phones.NUMBER, home2Phone);
                    result.phones.add(v);
                }

                if (workPhone != null && !TextUtils.isEmpty(workPhone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_WORK);
                    v.put(People.Phones.NUMBER, workPhone);
                    result.phones.add(v);
                }

                if (work2Phone != null && !TextUtils.isEmpty(work2Phone)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_WORK);
                    v.put(People.Phones.NUMBER, work2Phone);
                    result.phones.add(v);
                }

                if (homeFax != null && !TextUtils.isEmpty(homeFax)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_FAX_HOME);
                    v.put(People.Phones.NUMBER, homeFax);
                    result.phones.add(v);
                }

                if (workFax != null && !TextUtils.isEmpty(workFax)) {
                    ContentValues v = new ContentValues();
                    v.put(People.Phones.TYPE, People.Phones.TYPE_FAX_WORK);
                    v.put(People.Phones.NUMBER, workFax);
                    result.phones.add(v);
                }

                // Only email1 is marked primary; all three addresses get TYPE_OTHER, and each
                // stores what AddressUtils.extractEmailAddress returns for the raw column.
                if (workEmail != null && !TextUtils.isEmpty(workEmail)) {
                    ContentValues v = new ContentValues();
                    v.put(People.ContactMethods.ISPRIMARY, 1);
                    v.put(People.ContactMethods.KIND, Contacts.KIND_EMAIL);
                    v.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_OTHER);
                    v.put(People.ContactMethods.DATA, AddressUtils.extractEmailAddress(workEmail));
                    result.emails.add(v);
                }

                if (homeEmail != null && !TextUtils.isEmpty(homeEmail)) {
                    ContentValues v = new ContentValues();
                    v.put(People.ContactMethods.KIND, Contacts.KIND_EMAIL);
                    v.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_OTHER);
                    v.put(People.ContactMethods.DATA, AddressUtils.extractEmailAddress(homeEmail));
                    result.emails.add(v);
                }

                if (otherEmail != null && !TextUtils.isEmpty(otherEmail)) {
                    ContentValues v = new ContentValues();
                    v.put(People.ContactMethods.KIND, Contacts.KIND_EMAIL);
                    v.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_OTHER);
                    v.put(People.ContactMethods.DATA, AddressUtils.extractEmailAddress(otherEmail));
                    result.emails.add(v);
                }

                // The work address is built as "street, city, state postal, country", each
                // separator going before its part. Example: street "1 Main St", city
                // "Springfield", postal "12345" gives "1 Main St, Springfield 12345"; with no
                // street, city "Springfield" alone gives ", Springfield".
                tmpBuf.setLength(0);
                if (workStreet != null && !TextUtils.isEmpty(workStreet)) {
                    tmpBuf.append(workStreet);
                }
                if (workCity != null && !TextUtils.isEmpty(workCity)) {
                    tmpBuf.append(", ");
                    tmpBuf.append(workCity);
                }
                if (workState != null && !TextUtils.isEmpty(workState)) {
                    tmpBuf.append(", ");
                    tmpBuf.append(workState);
                }
                if (workPostalCode != null && !TextUtils.isEmpty(workPostalCode)) {
                    tmpBuf.append(" ");
                    tmpBuf.append(workPostalCode);
                }
                if (workCountry != null && !TextUtils.isEmpty(workCountry)) {
                    tmpBuf.append(", ");
                    tmpBuf.append(workCountry);
                }
                // Added only when some part was present; it is a postal contact method in the
                // emails list, so it is inserted under the ContactMethods directory.
                if (tmpBuf.length() > 0) {
                    ContentValues v = new ContentValues();
                    v.put(People.ContactMethods.KIND, Contacts.KIND_POSTAL);
                    v.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_WORK);
                    v.put(People.ContactMethods.DATA, tmpBuf.toString());
                    result.emails.add(v);
                }

                // The home address uses the same format and rules as the work one, with TYPE_HOME.
                tmpBuf.setLength(0);
                if (homeStreet != null && !TextUtils.isEmpty(homeStreet)) {
                    tmpBuf.append(homeStreet);
                }
                if (homeCity != null && !TextUtils.isEmpty(homeCity)) {
                    tmpBuf.append(", ");
                    tmpBuf.append(homeCity);
                }
                if (homeState != null && !TextUtils.isEmpty(homeState)) {
                    tmpBuf.append(", ");
                    tmpBuf.append(homeState);
                }
                if (homePostalCode != null && !TextUtils.isEmpty(homePostalCode)) {
                    tmpBuf.append(" ");
                    tmpBuf.append(homePostalCode);
                }
                if (homeCountry != null && !TextUtils.isEmpty(homeCountry)) {
                    tmpBuf.append(", ");
                    tmpBuf.append(homeCountry);
                }
                if (tmpBuf.length() > 0) {
                    ContentValues v = new ContentValues();
                    v.put(People.ContactMethods.KIND, Contacts.KIND_POSTAL);
                    v.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_HOME);
                    v.put(People.ContactMethods.DATA, tmpBuf.toString());
                    result.emails.add(v);
                }
            }
        } finally {
            // Closes the cursor even when getColumnIndexOrThrow throws for a missing column.
            c.close();
        }

        return result;
    }

    /**
     * Inserts a group that is not marked for sync and returns the new row id parsed from the
     * returned URI; a null insert result makes parseId throw.
     */
    public static long createGroup(ContentResolver resolver, String groupName) {
        ContentValues values = new ContentValues();
        values.put(Contacts.Groups.NAME, groupName);
        values.put(Contacts.Groups.SHOULD_SYNC, "0");
        return ContentUris.parseId(resolver.insert(Contacts.Groups.CONTENT_URI, values));
    }

    /**
     * Returns the _ID of the first group whose name equals groupName, or -1 when no group matches
     * or the query returns null.
     */
    public static long findGroupId(ContentResolver resolver, String groupName) {
        Cursor cursor = resolver.query(
                Contacts.Groups.CONTENT_URI,
                new String[] { Contacts.Groups._ID },
                Contacts.Groups.NAME + "=?",
                new String[] { groupName },
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return -1L;
    }

    /**
     * For example folder "5" and item "12" give "5,12"; a null part becomes the text "null".
     */
    private static String joinSyncId(String folderId, String itemId) {
        return folderId + "," + itemId;
    }

    /**
     * Finds extension rows named rentebex_sync_id whose value is syncId, collects their person ids
     * and deletes those people with one "_id IN (...)" statement. Returns the provider's delete
     * count, or 0 when the query returns null or nothing matches; groupName does not affect the
     * result.
     */
    public static int deleteContactsBySyncId(ContentResolver r, String groupName, String syncId) {
        int count = 0;
        Cursor c = r.query(Contacts.Extensions.CONTENT_URI,
                null,
                Contacts.ExtensionsColumns.NAME + " = ? AND " + Contacts.ExtensionsColumns.VALUE + " = ? ",
                new String[] {
                    "rentebex_sync_id",
                    syncId,
                },
                null);
        if (c == null) return 0;
        StringBuffer buf = new StringBuffer();
        try {
            // Counts matching extension rows before the loop reads them.
            count = c.getCount();
            if (c.moveToFirst()) {
                do {
                    if (buf.length() > 0) {
                        buf.append(",");
                    }
                    // Builds a comma list of person ids, e.g. 7 and 9 give "7,9".
                    buf.append((c.getLong(c.getColumnIndexOrThrow(People.Extensions.PERSON_ID))));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }

        // More than one match is logged as an info event, but every match is still deleted below.
        if (count > 1) {
            // something is wrong here. notify it silently.
            EventLog.insertInfoEvent(r, TAG, "same item count(" + count + ", syncId=" + syncId);
        }

        String deleteSelection = buf.toString();
        // With no ids, the delete is skipped, avoiding an empty "IN ()" clause.
        if (!TextUtils.isEmpty(deleteSelection)) {
            return r.delete(
                    People.CONTENT_URI,
                    People._ID + " IN (" + deleteSelection + ")",
                    null);
        }
        return 0;
    }

    /**
     * Old copies are deleted before the insert, so the new person's extension is never among those
     * removed. A failed person insert throws before any detail is written. The order is photo,
     * extension and group membership, phones, contact methods, then organizations; failures in
     * phone or contact-method inserts propagate and leave a partly filled person, while
     * organization failures are swallowed.
     */
    public synchronized static void addLocalContact(ContentResolver r, String groupName, ContactData data, boolean delete) {
        final String syncId = joinSyncId(data.name, data.email);
        if (delete) {
            deleteContactsBySyncId(r, groupName, syncId);
        }
        // With null values nothing is inserted, though any deletion above has already run.
        if (data.values != null) {
            final Uri newContactUri = r.insert(People.CONTENT_URI, data.values);
            if (newContactUri == null) {
                throw new IllegalStateException(
                        "addLocalContacts failed");
            }
            if (data.photo != null) {
                People.setPhotoData(r, newContactUri, data.photo);
            }
            // The person id is the last path segment of the new URI and is used for the extension
            // and the group membership.
            final long personId = ContentUris.parseId(newContactUri);
            bindContactToGroup(r, groupName, personId, syncId);
            // Each phone is inserted as a child row at the person's URI with the Phones directory
            // appended.
            if (data.phones != null) {
                final Uri phonesUri = newContactUri;
                for (int i = 0; i < data.phones.size(); i++) {
                    insertContactDetail(
                            r,
                            phonesUri,
                            People.Phones.CONTENT_DIRECTORY,
                            (ContentValues) data.phones.get(i));
                }
            }
            if (data.emails != null) {
                final Uri contactMethodsUri = newContactUri;
                for (int i = 0; i < data.emails.size(); i++) {
                    insertContactDetail(
                            r,
                            contactMethodsUri,
                            People.ContactMethods.CONTENT_DIRECTORY,
                            (ContentValues) data.emails.get(i));
                }
            }

            // An exception here stops the remaining organization rows but keeps the person and
            // everything already inserted.
            try {
                if (data.addresses != null) {
                    final Uri notesUri = newContactUri;
                    for (int i = 0; i < data.addresses.size(); i++) {
                        insertContactDetail(
                                r,
                                notesUri,
                                Contacts.Organizations.CONTENT_DIRECTORY,
                                (ContentValues) data.addresses.get(i));
                    }
                }
            } catch (Exception e) {}
        }
        return;
    }

    /**
     * Tags the person with syncId and adds them to groupName, creating the group if needed. A
     * negative personId is rejected; a null result from either insert throws
     * IllegalStateException, with the person row left in place.
     */
    public static void bindContactToGroup(ContentResolver r, String groupName, long personId, String syncId) {
        if (personId < 0) {
            throw new IllegalArgumentException("invalid personId:" + personId);
        }
        long groupId = findGroupId(r, groupName);
        // The -1 from findGroupId, and also an id of 0, count as no group, so a new one is
        // created.
        if (groupId <= 0L) {
            groupId = createGroup(r, groupName);
        }

        ContentValues values = new ContentValues();
        values.put(People.Extensions.PERSON_ID, personId);

        values.put(People.Extensions.NAME, "rentebex_sync_id");
        values.put(People.Extensions.VALUE, syncId);

        // This extension row is what deleteContactsBySyncId later queries to find and replace this
        // person.
        Uri u = (r.insert(Contacts.Extensions.CONTENT_URI, values));
        if (u == null) {
            throw new IllegalStateException(
                    "inserting failed - " + values);
        }

        u = Contacts.People.addToGroup(r, personId, groupId);
        if (u == null) {
            throw new IllegalStateException(
                    "addToGroup failed - personId:" +
                    personId + ", groupdId:" + groupId);
        }
    }

    /**
     * Appends the directory name to the person's URI and inserts values there; the returned URI is
     * not used.
     */
    public static void insertContactDetail(ContentResolver r, Uri contactUri, String directory, ContentValues values) {
        r.insert(Uri.withAppendedPath(contactUri, directory), values);
    }

}
