/*
 * Static helpers that move contact data between cursor rows, ContentValues and the Android
 * contacts provider. Some build values: they format an address, blank a fixed set of contact
 * columns, or copy non-empty cursor columns into ContentValues. Others compare or test values: a
 * cursor column against a ContentValues entry, a deleted marker, or flag bits. The rest talk to
 * the provider: they clear raw-contact dirty flags through one batch, or look up a group id or
 * raw-contact id for the app's account type. The class holds no state of its own, so every method
 * works only on its arguments and the resolver passed in.
 */
package com.rentebex.mail.providers.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;

public class ContactProviderUtils {
    public static String formatAddress (String address, String displayName) {
        if (address != null) {
            if (displayName == null) {
                displayName = address;
            }
            // The leading char joins as text because the next operand is a String; two chars alone
            // would be added as numbers.
            return '"' + displayName + '"' + " <" + address + '>';
        } else {
            return null;
        }
    }

    /**
     * Overwrites every listed column with null, so an update built from these values erases stored
     * data rather than leaving it. Keys already in values are replaced. The _id, contact_item_id
     * and folder_id keys are not touched. If this runs before copyContactFields on the same
     * values, columns the cursor has empty stay null, because the copy only writes non-empty ones.
     */
    public static void clearContactValues(ContentValues values) {
        values.putNull("first_name");
        values.putNull("last_name");
        values.putNull("middle_name");
        values.putNull("suffix");
        values.putNull("yomi_first_name");
        values.putNull("yomi_last_name");
        values.putNull("title");
        values.putNull("file_as");
        // The picture gets an empty byte array instead of null. copyContactFields writes a picture
        // only when its length is above zero, so a cleared picture stays this empty array.
        values.put("picture", new byte[0]);
        values.putNull("nick_name");
        values.putNull("customer_id");
        values.putNull("government_id");
        values.putNull("account_name");
        values.putNull("web_page");
        values.putNull("anniversary");
        values.putNull("email1");
        values.putNull("email2");
        values.putNull("email3");
        values.putNull("mms");
        values.putNull("work_fax");
        values.putNull("work_phone");
        values.putNull("work2_phone");
        values.putNull("company_main_phone");
        values.putNull("home_fax");
        values.putNull("home_phone");
        values.putNull("home2_phone");
        values.putNull("mobile_phone");
        values.putNull("car_phone");
        values.putNull("radio_phone");
        values.putNull("pager");
        values.putNull("assistant_phone");
        values.putNull("im_address");
        values.putNull("im_address2");
        values.putNull("im_address3");
        values.putNull("assistant_name");
        values.putNull("manager_name");
        values.putNull("spouse");
        values.putNull("home_city");
        values.putNull("home_street");
        values.putNull("home_country");
        values.putNull("home_postal_code");
        values.putNull("home_state");
        values.putNull("work_city");
        values.putNull("work_street");
        values.putNull("work_country");
        values.putNull("work_postal_code");
        values.putNull("work_state");
        values.putNull("other_city");
        values.putNull("other_street");
        values.putNull("other_country");
        values.putNull("other_postal_code");
        values.putNull("other_state");
        values.putNull("company");
        values.putNull("job_title");
        values.putNull("yomi_company");
        values.putNull("office_location");
        values.putNull("body");
    }

    /**
     * Reads every column by name before writing anything. getColumnIndexOrThrow throws
     * IllegalArgumentException when the cursor lacks a column, so the cursor's projection must
     * include all of these, and a missing one leaves cv unchanged. Apart from the id and folder, a
     * value is copied only when it is non-empty. The method returns true in every path that does
     * not throw.
     */
    public static boolean copyContactFields(Cursor c, ContentValues cv) {
        String contactId = c.getString(c.getColumnIndexOrThrow("_id"));
        String firstName = c.getString(c.getColumnIndexOrThrow("first_name"));
        String lastName = c.getString(c.getColumnIndexOrThrow("last_name"));
        String suffix = c.getString(c.getColumnIndexOrThrow("suffix"));
        String yFirstName = c.getString(c.getColumnIndexOrThrow("yomi_first_name"));
        String yLastName = c.getString(c.getColumnIndexOrThrow("yomi_last_name"));
        String title = c.getString(c.getColumnIndexOrThrow("title"));
        byte[] pictureBytes = c.getBlob(c.getColumnIndexOrThrow("picture"));
        String mobilePhone = c.getString(c.getColumnIndexOrThrow("mobile_phone"));
        String companyPhone = c.getString(c.getColumnIndexOrThrow("company_main_phone"));
        String pager = c.getString(c.getColumnIndexOrThrow("pager"));
        String assistantPhone = c.getString(c.getColumnIndexOrThrow("assistant_phone"));
        String homePhone = c.getString(c.getColumnIndexOrThrow("home_phone"));
        String home2Phone = c.getString(c.getColumnIndexOrThrow("home2_phone"));
        String workPhone = c.getString(c.getColumnIndexOrThrow("work_phone"));
        String work2Phone = c.getString(c.getColumnIndexOrThrow("work2_phone"));
        String carPhone = c.getString(c.getColumnIndexOrThrow("car_phone"));
        String radioPhone = c.getString(c.getColumnIndexOrThrow("radio_phone"));
        String homeFax = c.getString(c.getColumnIndexOrThrow("home_fax"));
        String workFax = c.getString(c.getColumnIndexOrThrow("work_fax"));
        String email1 = c.getString(c.getColumnIndexOrThrow("email1"));
        String email2 = c.getString(c.getColumnIndexOrThrow("email2"));
        String email3 = c.getString(c.getColumnIndexOrThrow("email3"));
        String imAddress = c.getString(c.getColumnIndexOrThrow("im_address"));
        String imAddress2 = c.getString(c.getColumnIndexOrThrow("im_address2"));
        String imAddress3 = c.getString(c.getColumnIndexOrThrow("im_address3"));
        String parentKey = c.getString(c.getColumnIndexOrThrow("folder_id"));
        String primaryCompany = c.getString(c.getColumnIndexOrThrow("company"));
        String jobTitle = c.getString(c.getColumnIndexOrThrow("job_title"));
        String workStreet = c.getString(c.getColumnIndexOrThrow("work_street"));
        String workCity = c.getString(c.getColumnIndexOrThrow("work_city"));
        String workState = c.getString(c.getColumnIndexOrThrow("work_state"));
        String workZip = c.getString(c.getColumnIndexOrThrow("work_postal_code"));
        String workCountry = c.getString(c.getColumnIndexOrThrow("work_country"));
        String homeStreet = c.getString(c.getColumnIndexOrThrow("home_street"));
        String homeCity = c.getString(c.getColumnIndexOrThrow("home_city"));
        String homeState = c.getString(c.getColumnIndexOrThrow("home_state"));
        String homeZip = c.getString(c.getColumnIndexOrThrow("home_postal_code"));
        String homeCountry = c.getString(c.getColumnIndexOrThrow("home_country"));

        // The cursor's _id and folder_id are stored unconditionally, even when null, so the built
        // values always carry the source row's identity and folder.
        cv.put("contact_item_id", contactId);
        cv.put("folder_id", parentKey);
        // A null or zero-length blob is skipped, so a picture already in cv survives.
        if (pictureBytes != null && pictureBytes.length > 0) {
            cv.put("picture", pictureBytes);
        }

        // TextUtils.isEmpty is true for both null and "", so neither overwrites an existing entry.
        // Example: a cursor last_name of "" with cv already holding "Smith" leaves "Smith".
        if (!TextUtils.isEmpty(primaryCompany)) {
            cv.put("company", primaryCompany);
        }
        if (!TextUtils.isEmpty(firstName)) {
            cv.put("first_name", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            cv.put("last_name", lastName);
        }
        if (!TextUtils.isEmpty(suffix)) {
            cv.put("suffix", suffix);
        }
        if (!TextUtils.isEmpty(yFirstName)) {
            cv.put("yomi_first_name", yFirstName);
        }
        if (!TextUtils.isEmpty(yLastName)) {
            cv.put("yomi_last_name", yLastName);
        }
        if (!TextUtils.isEmpty(title)) {
            cv.put("title", title);
        }
        if (!TextUtils.isEmpty(jobTitle)) {
            cv.put("job_title", jobTitle);
        }

        if (!TextUtils.isEmpty(workStreet)) {
            cv.put("work_street", workStreet);
        }
        if (!TextUtils.isEmpty(workCity)) {
            cv.put("work_city", workCity);
        }
        if (!TextUtils.isEmpty(workState)) {
            cv.put("work_state", workState);
        }
        if (!TextUtils.isEmpty(workZip)) {
            cv.put("work_postal_code", workZip);
        }
        if (!TextUtils.isEmpty(workCountry)) {
            cv.put("work_country", workCountry);
        }
        if (!TextUtils.isEmpty(homeStreet)) {
            cv.put("home_street", homeStreet);
        }
        if (!TextUtils.isEmpty(homeCity)) {
            cv.put("home_city", homeCity);
        }
        if (!TextUtils.isEmpty(homeState)) {
            cv.put("home_state", homeState);
        }
        if (!TextUtils.isEmpty(homeZip)) {
            cv.put("home_postal_code", homeZip);
        }
        if (!TextUtils.isEmpty(homeCountry)) {
            cv.put("home_country", homeCountry);
        }

        if (!TextUtils.isEmpty(mobilePhone)) {
            cv.put("mobile_phone", mobilePhone);
        }
        if (!TextUtils.isEmpty(companyPhone)) {
            cv.put("company_main_phone", companyPhone);
        }
        if (!TextUtils.isEmpty(pager)) {
            cv.put("pager", pager);
        }
        if (!TextUtils.isEmpty(assistantPhone)) {
            cv.put("assistant_phone", assistantPhone);
        }
        if (!TextUtils.isEmpty(carPhone)) {
            cv.put("car_phone", carPhone);
        }
        if (!TextUtils.isEmpty(radioPhone)) {
            cv.put("radio_phone", radioPhone);
        }
        if (!TextUtils.isEmpty(homePhone)) {
            cv.put("home_phone", homePhone);
        }
        if (!TextUtils.isEmpty(home2Phone)) {
            cv.put("home2_phone", home2Phone);
        }
        if (!TextUtils.isEmpty(workPhone)) {
            cv.put("work_phone", workPhone);
        }
        if (!TextUtils.isEmpty(work2Phone)) {
            cv.put("work2_phone", work2Phone);
        }
        if (!TextUtils.isEmpty(homeFax)) {
            cv.put("home_fax", homeFax);
        }
        if (!TextUtils.isEmpty(workFax)) {
            cv.put("work_fax", workFax);
        }

        if (!TextUtils.isEmpty(email1)) {
            cv.put("email1", email1);
        }
        if (!TextUtils.isEmpty(email2)) {
            cv.put("email2", email2);
        }
        if (!TextUtils.isEmpty(email3)) {
            cv.put("email3", email3);
        }
        if (!TextUtils.isEmpty(imAddress)) {
            cv.put("im_address", imAddress);
        }
        if (!TextUtils.isEmpty(imAddress2)) {
            cv.put("im_address2", imAddress2);
        }
        if (!TextUtils.isEmpty(imAddress3)) {
            cv.put("im_address3", imAddress3);
        }
        return true;
    }

    /**
     * Same pattern as copyContactFields but over a narrower set: file_as plus phones, faxes,
     * emails and IM addresses. Names, addresses, company, title and picture are not read, so the
     * cursor needs only these columns. It also returns true whenever it does not throw.
     */
    public static boolean copyNonEmptyContactFields(Cursor c, ContentValues cv) {
        String contactId = c.getString(c.getColumnIndexOrThrow("_id"));
        String fileAs = c.getString(c.getColumnIndexOrThrow("file_as"));
        String mobilePhone = c.getString(c.getColumnIndexOrThrow("mobile_phone"));
        String companyPhone = c.getString(c.getColumnIndexOrThrow("company_main_phone"));
        String pager = c.getString(c.getColumnIndexOrThrow("pager"));
        String assistantPhone = c.getString(c.getColumnIndexOrThrow("assistant_phone"));
        String homePhone = c.getString(c.getColumnIndexOrThrow("home_phone"));
        String home2Phone = c.getString(c.getColumnIndexOrThrow("home2_phone"));
        String workPhone = c.getString(c.getColumnIndexOrThrow("work_phone"));
        String work2Phone = c.getString(c.getColumnIndexOrThrow("work2_phone"));
        String carPhone = c.getString(c.getColumnIndexOrThrow("car_phone"));
        String radioPhone = c.getString(c.getColumnIndexOrThrow("radio_phone"));
        String homeFax = c.getString(c.getColumnIndexOrThrow("home_fax"));
        String workFax = c.getString(c.getColumnIndexOrThrow("work_fax"));
        String email1 = c.getString(c.getColumnIndexOrThrow("email1"));
        String email2 = c.getString(c.getColumnIndexOrThrow("email2"));
        String email3 = c.getString(c.getColumnIndexOrThrow("email3"));
        String imAddress = c.getString(c.getColumnIndexOrThrow("im_address"));
        String imAddress2 = c.getString(c.getColumnIndexOrThrow("im_address2"));
        String imAddress3 = c.getString(c.getColumnIndexOrThrow("im_address3"));
        String parentKey = c.getString(c.getColumnIndexOrThrow("folder_id"));

        // As in copyContactFields, id and folder go in unconditionally, even when null.
        cv.put("contact_item_id", contactId);
        cv.put("folder_id", parentKey);
        // True only for a non-null, non-empty string, so blank columns never overwrite an entry
        // already in cv.
        if (fileAs != null && !TextUtils.isEmpty(fileAs)) {
            cv.put("file_as", fileAs);
        }
        if (mobilePhone != null && !TextUtils.isEmpty(mobilePhone)) {
            cv.put("mobile_phone", mobilePhone);
        }
        if (companyPhone != null && !TextUtils.isEmpty(companyPhone)) {
            cv.put("company_main_phone", companyPhone);
        }
        if (pager != null && !TextUtils.isEmpty(pager)) {
            cv.put("pager", pager);
        }
        if (assistantPhone != null && !TextUtils.isEmpty(assistantPhone)) {
            cv.put("assistant_phone", assistantPhone);
        }
        if (carPhone != null && !TextUtils.isEmpty(carPhone)) {
            cv.put("car_phone", carPhone);
        }
        if (radioPhone != null && !TextUtils.isEmpty(radioPhone)) {
            cv.put("radio_phone", radioPhone);
        }
        if (homePhone != null && !TextUtils.isEmpty(homePhone)) {
            cv.put("home_phone", homePhone);
        }
        if (home2Phone != null && !TextUtils.isEmpty(home2Phone)) {
            cv.put("home2_phone", home2Phone);
        }
        if (workPhone != null && !TextUtils.isEmpty(workPhone)) {
            cv.put("work_phone", workPhone);
        }
        if (work2Phone != null && !TextUtils.isEmpty(work2Phone)) {
            cv.put("work2_phone", work2Phone);
        }
        if (homeFax != null && !TextUtils.isEmpty(homeFax)) {
            cv.put("home_fax", homeFax);
        }
        if (workFax != null && !TextUtils.isEmpty(workFax)) {
            cv.put("work_fax", workFax);
        }
        if (email1 != null && !TextUtils.isEmpty(email1)) {
            cv.put("email1", email1);
        }
        if (email2 != null && !TextUtils.isEmpty(email2)) {
            cv.put("email2", email2);
        }
        if (email3 != null && !TextUtils.isEmpty(email3)) {
            cv.put("email3", email3);
        }
        if (imAddress != null && !TextUtils.isEmpty(imAddress)) {
            cv.put("im_address", imAddress);
        }
        if (imAddress2 != null && !TextUtils.isEmpty(imAddress2)) {
            cv.put("im_address2", imAddress2);
        }
        if (imAddress3 != null && !TextUtils.isEmpty(imAddress3)) {
            cv.put("im_address3", imAddress3);
        }
        return true;

    }
    /**
     * Renames one entry across two ContentValues. Nothing happens when fromKey is absent, but a
     * key present with a null value copies that null. getAsString turns non-string values into
     * text, so an Integer 5 arrives as "5".
     */
    public static void copyStringValue(ContentValues toValues, ContentValues fromValues,
                                       String toKey, String fromKey) {
        if (fromValues.containsKey(fromKey)) {
            toValues.put(toKey, fromValues.getAsString(fromKey));
        }
    }
    /**
     * The && short-circuit avoids reading an absent key. A key present with a null value makes the
     * Boolean unboxing throw NullPointerException.
     */
    public static boolean isContactDeleted(ContentValues values) {
        return values.containsKey("contact_is_deleted") &&
            values.getAsBoolean("contact_is_deleted");
    }

    /**
     * cName names both the cursor column and the key written to updateValues, while columnName is
     * the key looked up in values. A change is put only when values holds columnName and its text
     * differs from the cursor's. TextUtils.equals treats two nulls as equal. Example: cursor "555"
     * against value "556" puts cName="556"; null against null puts nothing. The result is false in
     * every path, so callers must inspect updateValues to see whether anything changed.
     */
    public static boolean putIfChanged(ContentValues updateValues, ContentValues values,
                                       Cursor c, String cName, String columnName) {
        int columnIndex = c.getColumnIndexOrThrow(cName);
        if (columnIndex != -1) {
            if (values.containsKey(columnName)) {
                String dbLine = c.getString(columnIndex);
                String valueLine = values.getAsString(columnName);
                if (!TextUtils.equals(dbLine, valueLine)) {
                    updateValues.put(cName, valueLine);
                }
            }
        }
        return false;
    }

    /**
     * True when any bit of requiredFlags is absent from flags. Example: flags 0b0101 with required
     * 0b0011 masks to 0b0001, which is not 0b0011, so the result is true. A requiredFlags of 0
     * always gives false.
     */
    public static boolean hasMissingFlags(int flags, int requiredFlags) {
        return (flags & requiredFlags) != requiredFlags;
    }

    /**
     * The raw list is cast to ArrayList<Long>, so an element of another type throws
     * ClassCastException inside the loop, after earlier updates were queued but before any are
     * applied.
     */
    public static void clearDirtyFlags(Context context,
                                       ContentResolver resolver, ArrayList dirtyContacts) {
        BatchOperation batch = BatchOperation.forContacts(context, resolver);
        for (Long rawContactId: (ArrayList<Long>)dirtyContacts) {
            // Each update targets one raw contact and sets DIRTY to 0. The CALLER_IS_SYNCADAPTER
            // parameter tells the contacts provider the write comes from a sync adapter, so the
            // provider does not mark the row dirty again.
            batch.add(ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId)
                            .buildUpon()
                            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                            .build())
                    .withValue(RawContacts.DIRTY, 0)
                    .build());
        }
        // All queued updates are sent in a single applyBatch after the loop rather than one call
        // per contact.
        batch.applyBatch();
    }

    /**
     * Only the group _id is projected, so getGroupId reads it at index 0.
     */
    private static final String[] ID_PROJECTION = new String[] {
            Groups._ID
    };
    /**
     * Returns the _id of a group whose account name equals the given string and whose account type
     * is the app's own. With no sort order, several matches yield whichever the provider returns
     * first. A null cursor or no match gives -1. The cursor is closed in finally even if reading
     * throws.
     */
    public static long getGroupId(ContentResolver cr, String now) {
        long groupId = -1;
        Cursor cursor = cr.query(Groups.CONTENT_URI, ID_PROJECTION, Groups.ACCOUNT_NAME + "=?"
            + " and " + Groups.ACCOUNT_TYPE + "=?",
            new String[]{now, "com.rentebex.mail"}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                groupId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupId;
    }

    /**
     * Finds the raw contact of the app's account type whose sourceid matches and returns column 0
     * of ContactProjection.PROJECTION from the first row. A null cursor or no match gives 0, not
     * the -1 that getGroupId uses, so callers must test for the right value.
     */
    public static long getRawContactId(ContentResolver resolver, String sourceid) {
        Cursor c = resolver.query(RawContacts.CONTENT_URI, ContactProjection.PROJECTION,
                "account_type='com.rentebex.mail' AND sourceid=?",
                new String[]{sourceid}, null);

        long rawId = 0;
        try {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawId;
    }
}
