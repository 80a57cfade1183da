/*
 * Copies contact data in both directions between the platform contacts provider and the
 * EasContacts store for raw contacts of one account of type "com.rentebex.mail". pushDirty reads
 * each dirty raw contact, flattens its data rows into one ContentValues of named fields and queues
 * an insert, update or delete against the EasContacts batch URI; it applies the batch and only
 * then clears the dirty flags. pushFromCursor, pushFromCursorWithValues and pushBatch turn
 * incoming server records into ContentValues and route each through upsertContact. upsertContact
 * looks up the local raw contact by contact_item_id and then queues a delete, clears the deleted
 * flag, merges the record through refreshContactData, or inserts a new contact through
 * queueInsertData. The remaining methods delete the account's raw contacts or mark one as synced,
 * always through the sync-adapter URI built by asSyncAdapter.
 */
package com.rentebex.mail.providers.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com.rentebex.mail.provider.EasContacts;

import java.util.ArrayList;

/**
 * Syncs raw contacts of the "com.rentebex.mail" account type between the platform contacts provider
 * and EasContacts. Dirty local rows are pushed out with pushDirty. Server rows arriving as
 * ContentValues or a cursor are applied with the pushFrom and pushBatch methods.
 */
public class ContactSyncer {
    public static final String TAG = ContactSyncer.class.getSimpleName();

    /**
     * Pushes every dirty raw contact of the account to EasContacts in a single batch. A row with
     * no source id becomes an insert, a row flagged deleted becomes a delete, and any other row
     * becomes an update.
     */
    public static void pushDirty(final Context context, final String accountName) {
        final ContentResolver resolver = context.getContentResolver();

        // The account name and type query parameters limit the rows to this account, and "dirty=1"
        // keeps only locally changed rows. The projection order fixes the column indexes read
        // below: 0 is _ID, 1 is SOURCE_ID and 2 is DELETED.
        final Cursor dirty = resolver.query(
                ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME
                                , accountName).appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE
                                , "com.rentebex.mail").appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                        .build(), new String[]{ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.DELETED},
                        "dirty=1 ", null, null);
        // A null cursor means the query failed, so nothing is pushed and no flags change.
        if (dirty != null) {
            try {
                if (dirty.moveToFirst()) {
                    // A single ContentValues and a single batch are reused for every dirty row.
                    // Each queued operation must therefore carry its values before the row ends
                    // with values.clear().
                    final BatchOperation batch = BatchOperation.forEasContacts(context, resolver);
                    final ContentValues values = new ContentValues();
                    // Only raw contacts queued as updates are collected here. Inserted and deleted
                    // rows keep their dirty flag.
                    final ArrayList<Long> cleaned = new ArrayList<Long>();
                    do {
                        final long rawId = dirty.getLong(0);
                        final String contactId = dirty.getString(1);
                        // TextUtils.isEmpty treats both a null and an empty source id as a contact
                        // that the store has not seen yet.
                        if (TextUtils.isEmpty(contactId)) {

                            // no source id yet: queue an insert of the contact data
                            final Uri contact = EasContacts.batchContacts.buildUpon()
                                    .appendQueryParameter(EasContacts.rawContactIdColumn, String.valueOf(rawId)).build();
                            // The raw contact id travels as a query parameter on the batch URI,
                            // because an inserted row has no store id to append.
                            queueContactData(context, resolver, accountName, values, rawId, batch, contact, false);

                        } else {
                            // The source id is parsed as the numeric id of the store row, and that
                            // id is appended to the batch URI.
                            final Uri contact = ContentUris.withAppendedId(EasContacts.batchContacts,
                                    Integer.valueOf(contactId));
                            final int isDeleted = dirty.getInt(2);
                            if (isDeleted == 1) {
                                queueDelete(batch, contact);
                            } else {

                                // reset all fields before reading the current data of the raw contact
                                ContactProviderUtils.clearContactValues(values);
                                queueContactData(context, resolver, accountName, values, rawId, batch, contact, true);
                                cleaned.add(rawId);
                            }
                        }
                        // Clearing here stops fields of one raw contact from leaking into the
                        // operation for the next row.
                        values.clear();
                    } while (dirty.moveToNext());
                    // The whole set of dirty rows is written in one applyBatch call after the
                    // loop.
                    batch.applyBatch();

                    // Dirty flags are cleared only after applyBatch returns. If the batch throws,
                    // this line is skipped and the same rows are read again on the next push.
                    ContactProviderUtils.clearDirtyFlags(context, resolver, cleaned);
                }
            } finally {
                dirty.close();
            }
        }
    }

    private static void queueDelete(final BatchOperation batch, final Uri contact) {
        batch.add(RawContactBuilder.newRawDelete(contact).build());
    }

    /**
     * Reads all data rows of one raw contact and maps each known mime type onto flat store field
     * names in values. It then queues a single update or insert for the contact URI. Mime types
     * not matched below add nothing.
     */
    private static void queueContactData(final Context context, final ContentResolver resolver,
                                         final String accountName, final ContentValues values,
                                         final long rawId, final BatchOperation batch,
                                         final Uri contact, final boolean isUpdate) {
        final Cursor data = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.RAW_CONTACT_ID + "=? ",
                new String[]{String.valueOf(rawId)}, null);
        // These counters only limit repeated entries to numbered slots. IM and email entries are
        // counted as they appear, while home and work phones count only their first slot.
        int imCount = 0, emailCount = 0, homeCount = 0, workCount = 0;
        try {
            while (data.moveToNext()) {
                final String mimeType = data.getString(data.getColumnIndex(ContactsContract.Data.MIMETYPE));
                if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    values.put("first_name", data.getString(data.getColumnIndex(StructuredName.GIVEN_NAME)));
                    values.put("last_name", data.getString(data.getColumnIndex(StructuredName.FAMILY_NAME)));
                    values.put("middle_name", data.getString(data.getColumnIndex(StructuredName.MIDDLE_NAME)));
                    values.put("suffix", data.getString(data.getColumnIndex(StructuredName.SUFFIX)));
                    values.put("yomi_first_name", data.getString(data.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
                    values.put("yomi_last_name", data.getString(data.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
                    values.put("title", data.getString(data.getColumnIndex(StructuredName.PREFIX)));
                    values.put("file_as", data.getString(data.getColumnIndex(StructuredName.DISPLAY_NAME)));
                } else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
                    // A missing photo is stored as an empty byte array, so the picture field is
                    // always written whenever a photo row exists.
                    final byte[] bitmap = data.getBlob(data.getColumnIndex(Photo.PHOTO));
                    if (bitmap == null) {
                        values.put("picture", new byte[]{});
                    } else {
                        values.put("picture", bitmap);
                    }
                } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
                    values.put("nick_name", data.getString(data.getColumnIndex(Nickname.NAME)));
                } else if (mimeType.equals("vnd.android.cursor.item/eas_business")) {
                    values.put("customer_id", data.getString(data.getColumnIndex("data6")));
                    values.put("government_id", data.getString(data.getColumnIndex("data7")));
                    values.put("account_name",
                            data.getString(data.getColumnIndex("data8")));
                } else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
                    values.put("web_page", data.getString(data.getColumnIndex(Website.URL)));
                } else if (mimeType.equals("vnd.android.cursor.item/eas_personal")) {
                    values.put("anniversary",
                            data.getString(data.getColumnIndex("data2")));

                } else if (mimeType.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    // only the first three addresses are kept
                    emailCount++;
                    final String name = data.getString(data.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME));
                    final String emailAddress = data.getString(data.getColumnIndex(CommonDataKinds.Email.DATA1));
                    // The address is combined with its display name by
                    // ContactProviderUtils.formatAddress before it fills email1, email2 or email3
                    // in row order. A fourth address is counted but never stored.
                    final String formattedEmailAddress = ContactProviderUtils.formatAddress(emailAddress, name);
                    if (emailCount == 1) {
                        values.put("email1", formattedEmailAddress);
                    } else if (emailCount == 2) {
                        values.put("email2", formattedEmailAddress);
                    } else if (emailCount == 3) {
                        values.put("email3", formattedEmailAddress);
                    }
                } else if (mimeType.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

                    final String phone = data.getString(data.getColumnIndex(CommonDataKinds.Phone.DATA1));
                    // Phone types not listed here are dropped. A later row of the same listed type
                    // overwrites the earlier one, except for the two-slot home and work cases.
                    switch (data.getInt(data.getColumnIndex(CommonDataKinds.Phone.TYPE))) {
                        case CommonDataKinds.Phone.TYPE_ASSISTANT:
                            values.put("assistant_phone", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_CAR:
                            values.put("car_phone", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                            values.put("company_main_phone", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_FAX_HOME:
                            values.put("home_fax", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_HOME:
                            // Trace for three home numbers A, B and C: A goes to home_phone and
                            // homeCount becomes 1, then B goes to home2_phone. homeCount stays at
                            // 1, so C also writes home2_phone and replaces B.
                            if (homeCount == 0) {
                                values.put("home_phone", phone);
                                homeCount++;
                            } else if (homeCount == 1) {
                                values.put("home2_phone", phone);
                            }
                            break;
                        case CommonDataKinds.Phone.TYPE_FAX_WORK:
                            values.put("work_fax", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_MMS:
                            values.put("mms", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_PAGER:
                            values.put("pager", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_RADIO:
                            values.put("radio_phone", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_MOBILE:
                            values.put("mobile_phone", phone);
                            break;
                        case CommonDataKinds.Phone.TYPE_WORK:
                            // Work numbers follow the same two-slot rule as home numbers: the
                            // first fills work_phone and every later one writes work2_phone.
                            if (workCount == 0) {
                                values.put("work_phone", phone);
                                workCount++;
                            } else if (workCount == 1) {
                                values.put("work2_phone", phone);
                            }
                            break;
                    }

                } else if (mimeType.equals(CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
                    // IM rows fill im_address, im_address2 and im_address3 in the order the cursor
                    // returns them. Rows after the third are ignored.
                    imCount++;
                    final String imAddress = data.getString(data.getColumnIndex(CommonDataKinds.Im.DATA1));
                    if (imCount == 1) {
                        values.put("im_address", imAddress);
                    } else if (imCount == 2) {
                        values.put("im_address2", imAddress);
                    } else if (imCount == 3) {
                        values.put("im_address3", imAddress);
                    }
                } else if (mimeType.equals(Relation.CONTENT_ITEM_TYPE)) {
                    final String name = data.getString(data.getColumnIndex(Relation.DATA1));
                    // Only the assistant, spouse and manager relation types are kept. Any other
                    // relation type is skipped.
                    switch (data.getInt(data.getColumnIndex(Relation.TYPE))) {
                        case Relation.TYPE_ASSISTANT:
                            values.put("assistant_name", name);
                            break;
                        case Relation.TYPE_SPOUSE:
                            values.put("spouse", name);
                            break;
                        case Relation.TYPE_MANAGER:
                            values.put("manager_name", name);
                            break;
                    }
                } else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                    // Postal rows are bucketed by type, and every type other than home or work
                    // lands in the other_ fields. When two addresses share a bucket, the later row
                    // overwrites the earlier one.
                    switch (data.getInt(data.getColumnIndex(StructuredPostal.TYPE))) {
                        case StructuredPostal.TYPE_HOME:
                            values.put("home_city", data.getString(data.getColumnIndex(StructuredPostal.CITY)));
                            values.put("home_street", data.getString(data.getColumnIndex(StructuredPostal.STREET)));
                            values.put("home_country", data.getString(data.getColumnIndex(StructuredPostal.COUNTRY)));
                            values.put("home_postal_code", data.getString(data.getColumnIndex(StructuredPostal.POSTCODE)));
                            values.put("home_state", data.getString(data.getColumnIndex(StructuredPostal.REGION)));
                            break;
                        case StructuredPostal.TYPE_WORK:
                            values.put("work_city", data.getString(data.getColumnIndex(StructuredPostal.CITY)));
                            values.put("work_street", data.getString(data.getColumnIndex(StructuredPostal.STREET)));
                            values.put("work_country", data.getString(data.getColumnIndex(StructuredPostal.COUNTRY)));
                            values.put("work_postal_code", data.getString(data.getColumnIndex(StructuredPostal.POSTCODE)));
                            values.put("work_state", data.getString(data.getColumnIndex(StructuredPostal.REGION)));
                            break;
                        default:
                            values.put("other_city", data.getString(data.getColumnIndex(StructuredPostal.CITY)));
                            values.put("other_street", data.getString(data.getColumnIndex(StructuredPostal.STREET)));
                            values.put("other_country", data.getString(data.getColumnIndex(StructuredPostal.COUNTRY)));
                            values.put("other_postal_code", data.getString(data.getColumnIndex(StructuredPostal.POSTCODE)));
                            values.put("other_state", data.getString(data.getColumnIndex(StructuredPostal.REGION)));
                            break;
                    }
                } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
                    values.put("company", data.getString(data.getColumnIndex(Organization.COMPANY)));
                    values.put("job_title", data.getString(data.getColumnIndex(Organization.TITLE)));
                    values.put("yomi_company", data.getString(data.getColumnIndex(Organization.PHONETIC_NAME)));
                    values.put("office_location", data.getString(data.getColumnIndex(Organization.OFFICE_LOCATION)));
                } else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
                    String note = data.getString(data.getColumnIndex(Note.NOTE));
                    // the body is stored with CRLF line endings
                    if (note != null) {
                        note = note.replaceAll("\n", "\r\n");
                    }
                    values.put("body", note);
                }
            }
        } finally {
            data.close(); // we need to INSERT or UPDATE depending if the contact exists
        }
        // The caller picks the operation: an update for a contact that already has a source id, or
        // an insert keyed by the raw contact id.
        if (isUpdate) {
            batch.add(RawContactBuilder.newRawUpdate(contact).withValues(values).build());
        } else {
            batch.add(RawContactBuilder.newRawInsert(contact).withValues(values).build());
        }
    }

    /**
     * Queues an insert, update or delete of the raw contact described by values.
     *
     * @return false when values carry no contact item id
     */
    private static boolean upsertContact(final Context context, final ContentResolver resolver, final ContentValues values,
                                         final String accountName, final BatchOperation batch, final boolean updateOnly) {
        // Without a contact_item_id there is no key to match a local raw contact, so nothing is
        // queued.
        final String contactId = values.getAsString("contact_item_id");
        if (contactId == null) {
            return false;
        }

        // A raw id of 0 is taken to mean that no local raw contact carries this contact item id.
        final long rawId = ContactProviderUtils.getRawContactId(resolver, contactId);
        if (rawId != 0L) {
            if (ContactProviderUtils.isContactDeleted(values)) {
                queueRawContactDelete(context, rawId, batch);
            } else {
                // In update-only mode an existing contact only has its deleted flag cleared, and
                // its data rows are left as they are. pushFromCursor and pushBatch pass true here,
                // while pushFromCursorWithValues passes false and gets the full merge.
                if (updateOnly) {
                    RawContactBuilder.createExisting(context, rawId, batch)
                            .clearDeletedFlag();
                } else {
                    // more complex merge
                    refreshContactData(context, resolver, accountName, values, rawId, batch);
                }
            }
        } else if (!ContactProviderUtils.isContactDeleted(values)) {

            // a deleted contact that is not known locally is not inserted
            queueInsertData(context, ContactProviderUtils.getGroupId(resolver, accountName), accountName, values, batch);
        }
        return true;
    }

    /**
     * The do/while reads the current row before moving on, so the caller must pass a cursor
     * already positioned on its first record.
     */
    public static void pushFromCursor(final Context context, final String accountName, final Cursor cursor) {
        final ContentResolver resolver = context.getContentResolver();
        final BatchOperation batch = BatchOperation.forContacts(context, resolver);
        final ContentValues values = new ContentValues();
        do {
            values.clear();
            // Rows for which copyContactFields returns false are skipped without any operation
            // being queued.
            if (ContactProviderUtils.copyContactFields(cursor, values)) {
                upsertContact(context, resolver, values, accountName, batch, true);
                // The batch is flushed as soon as it holds 50 or more operations. One contact can
                // add several operations, so a flush may carry somewhat more than 50. The final
                // applyBatch writes whatever remains after the loop.
                if (batch.getOperationCount() >= 50) {
                    batch.applyBatch();
                }
            }
        } while (cursor.moveToNext());
        batch.applyBatch();
    }

    /**
     * Like pushFromCursor, this expects a cursor already on its first row. Each record starts from
     * a copy of baseValues before the cursor fields are added. Existing contacts take the full
     * merge path, because updateOnly is false.
     */
    public static void pushFromCursorWithValues(final Context context, final String accountName, final Cursor cursor, final ContentValues baseValues) {
        final ContentResolver resolver = context.getContentResolver();
        final BatchOperation batch = BatchOperation.forContacts(context, resolver);
        final ContentValues values = new ContentValues();
        do {
            values.clear();
            // baseValues are put first, so any field that copyNonEmptyContactFields then writes
            // overrides the base value of the same key.
            values.putAll(baseValues);
            if (ContactProviderUtils.copyNonEmptyContactFields(cursor, values)) {
                upsertContact(context, resolver, values, accountName, batch, false);
                if (batch.getOperationCount() >= 50) {
                    batch.applyBatch();
                }
            }
        } while (cursor.moveToNext());
        batch.applyBatch();
    }

    /**
     * Applies an array of server records with the same 50-operation flushing as the cursor
     * variants. Because the method is static synchronized, two pushBatch calls never run at the
     * same time.
     */
    public synchronized static void pushBatch(final Context context, final String accountName, final ContentValues[] values) {
        final ContentResolver resolver = context.getContentResolver();
        final BatchOperation batch = BatchOperation.forContacts(context, resolver);
        for (final ContentValues cv : values) {
            upsertContact(context, resolver, cv, accountName, batch, true);
            if (batch.getOperationCount() >= 50) {
                batch.applyBatch();
            }
        }
        batch.applyBatch();
    }

    private static void queueRawContactDelete(final Context context, final long rawId, final BatchOperation batch) {

        // The operation targets the raw contact row itself, addressed by its id under
        // RawContacts.CONTENT_URI.
        batch.add(RawContactBuilder.newDataDelete(ContentUris.withAppendedId(
                ContactsContract.RawContacts.CONTENT_URI, rawId), true).build());
    }

    /**
     * Merges incoming values into an existing raw contact. It first updates the data rows the
     * contact already has for nine single-value mime types, then writes the remaining sections
     * through the builder, all on one batch.
     */
    private static void refreshContactData(final Context context, final ContentResolver resolver, final String accountName,
                                           final ContentValues values, final long rawId, final BatchOperation batch) {
        final RawContactBuilder builder = RawContactBuilder.createExisting(context, rawId, batch);
        // Only the nine mime types listed here are visited row by row. Phones, emails, IM
        // addresses, photos and relations are left to the write calls that follow the loop.
        final Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.RAW_CONTACT_ID + "=? and "
                        + ContactsContract.Data.MIMETYPE + " in (?,?,?,?,?,?,?,?,?)",
                new String[]{
                        String.valueOf(rawId),
                        StructuredName.CONTENT_ITEM_TYPE,
                        Website.CONTENT_ITEM_TYPE,
                        Note.CONTENT_ITEM_TYPE,
                        Organization.CONTENT_ITEM_TYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE,
                        Nickname.CONTENT_ITEM_TYPE,
                        Event.CONTENT_ITEM_TYPE,
                        "vnd.android.cursor.item/eas_personal",
                        "vnd.android.cursor.item/eas_business"
                        }, null);

        // The value of each update call is ORed into this mask. The mask then decides which
        // sections still get a write call after the loop.
        int resets = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    final int idIndex = cursor.getColumnIndex(ContactsContract.Data._ID);
                    final int mimeIndex = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                    final long id = cursor.getLong(idIndex);
                    final String mimeType = cursor.getString(mimeIndex);
                    final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                    if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                        resets |= builder.updateStructuredName(uri, values, cursor);
                    } else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
                        resets |= builder.updateWebPage(uri, values, cursor);
                    } else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
                        resets |= builder.updateNote(uri, values, cursor);
                    } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
                        resets |= builder.updateOrganization(uri, values, cursor);
                    } else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                        resets |= builder.updateAddressByType(uri, values, cursor);
                    } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
                        resets |= builder.updateNickname(uri, values, cursor);
                    } else if (mimeType.equals(Event.CONTENT_ITEM_TYPE)) {
                        // Event rows are handled as the birthday field, and the eas_personal row
                        // carries the anniversary.
                        resets |= builder.updateBirthday(uri, values, cursor);
                    } else if (mimeType.equals("vnd.android.cursor.item/eas_personal")) {
                        resets |= builder.updateAnniversary(uri, values, cursor);
                    } else if (mimeType.equals("vnd.android.cursor.item/eas_business")) {
                        resets |= builder.updateBusinessIds(uri, values, cursor);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // These five sections are always written with the update flag set, whatever the loop did.
        builder.writePhoto(values, true);
        builder.writePhones(values, true);
        builder.writeEmails(values, true);
        builder.writeImAddresses(values, true);
        builder.writeAssistantManagerSpouse(values, true);

        // Each remaining write is gated by one bit of the mask: 1024 is the name, 1 website, 2
        // note, 4 organization, 8, 16 and 32 the home, work and other addresses, 64 nickname, 128
        // birthday, 256 anniversary and 512 business ids.
        if (ContactProviderUtils.hasMissingFlags(resets, 1024)) {
            builder.writeName(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 1)) {
            builder.writeWebsite(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 2)) {
            builder.writeNote(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 4)) {
            builder.writeOrganization(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 8)) {
            builder.writeHomeAddress(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 16)) {
            builder.writeWorkAddress(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 32)) {
            builder.writeOtherAddress(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 64)) {
            builder.writeNickname(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 128)) {
            builder.writeBirthday(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 256)) {
            builder.writeAnniversary(values, true);
        }
        if (ContactProviderUtils.hasMissingFlags(resets, 512)) {
            builder.writeBusinessIds(values, true);
        }
    }

    /**
     * Queues the insert of a new raw contact with all of its data.
     */
    private static void queueInsertData(final Context context, final long groupId, final String accountName, final ContentValues values,
                                        final BatchOperation batch) {

        // The new raw contact is keyed by the record's contact_item_id and folder_id. Every
        // following write passes false, marking these as writes for a new contact rather than
        // updates.
        final RawContactBuilder builder = RawContactBuilder.createNew(context,
                values.getAsString("contact_item_id"),
                values.getAsString("folder_id"), accountName, batch);

        builder.writeName(values, false);
        builder.writeNickname(values, false);
        builder.writePhoto(values, false);
        builder.writeWebsite(values, false);
        builder.writeNote(values, false);
        builder.writeAssistantManagerSpouse(values, false);
        builder.writeOrganization(values, false);
        builder.writeImAddresses(values, false);
        builder.writeHomeAddress(values, false);
        builder.writeWorkAddress(values, false);
        builder.writeOtherAddress(values, false);
        builder.writeEmails(values, false);
        builder.writePhones(values, false);
        builder.writeBirthday(values, false);
        builder.writeAnniversary(values, false);
        builder.writeBusinessIds(values, false);

        // A group id of -1 is treated as no group, and then no membership row is written.
        if (groupId != -1) {
            builder.writeGroupMembership(groupId);
        }
    }

    /**
     * Removes every raw contact of the account and this account type. sqlEscapeString quotes both
     * values as SQL string literals, so quotes inside an account name do not break the where
     * clause.
     */
    public static void deleteAccountContacts(final ContentResolver resolver, final String accountName) {
        final StringBuffer buffer = new StringBuffer();

        buffer.append(ContactsContract.RawContacts.ACCOUNT_NAME)
                .append("=")
                .append(DatabaseUtils.sqlEscapeString(accountName)).append(" and ").append(ContactsContract.RawContacts.ACCOUNT_TYPE)
                .append("=").append(DatabaseUtils.sqlEscapeString("com.rentebex.mail"));
        resolver.delete(asSyncAdapter(ContactsContract.RawContacts.CONTENT_URI), buffer.toString(), null);
    }

    /**
     * Same as deleteAccountContacts, but limited further to raw contacts whose sync4 column equals
     * the given value. Groups.SYNC4 and the raw contact sync4 column share the column name
     * "sync4".
     */
    public static void deleteAccountContactsBySync4(final ContentResolver resolver, final String accountName, final String sync4) {
        final StringBuffer buffer = new StringBuffer();

        buffer.append(ContactsContract.RawContacts.ACCOUNT_NAME)
                .append("=")
                .append(DatabaseUtils.sqlEscapeString(accountName))
                .append(" and ")
                .append(ContactsContract.RawContacts.ACCOUNT_TYPE)
                .append("=")
                .append(DatabaseUtils.sqlEscapeString("com.rentebex.mail"))
                .append(" and ")
                .append(ContactsContract.Groups.SYNC4)
                .append("=")
                .append(DatabaseUtils.sqlEscapeString(sync4));
        resolver.delete(asSyncAdapter(ContactsContract.RawContacts.CONTENT_URI), buffer.toString(), null);
    }

    /**
     * Stores the store id as the raw contact's source id and resets its dirty flag. On the next
     * pushDirty the row is then treated as an update instead of an insert.
     */
    public static void markSynced(final Context context, final long contactId, final long rawId) {

        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.SOURCE_ID, contactId);
        values.put(ContactsContract.RawContacts.DIRTY, 0);

        // The update goes through the sync-adapter URI, so the contacts provider does not mark the
        // row dirty again because of this write.
        resolver.update(asSyncAdapter(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId)), values, null, null);
    }

    /**
     * Appends caller_is_syncadapter=true, which tells the contacts provider that the change comes
     * from the sync adapter and not from the user.
     */
    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }

}
