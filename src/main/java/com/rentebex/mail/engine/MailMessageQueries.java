/*
 * Reads and writes per-message data for the mail engine. It maps message-class strings to integer
 * codes, derives a display status from the message row plus pending engine queue items, and reads
 * fields from the message provider and from the local_messages_meta and attachments tables. It
 * also saves composed mail as a draft. saveMessageFromIntent turns Intent extras into a sending
 * type and hands everything to saveMessage, which inserts or updates through the account's
 * database session and then refreshes folder counts. All methods are static and keep no state
 * besides the MESSAGE_CLASS_NOTE constant.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.provider.AddressUtils;
import com.rentebex.mail.provider.MessageColumns;

import java.util.Date;

public final class MailMessageQueries extends MessageColumns {

    /**
     * sqlEscapeString wraps the text in single quotes, so this constant holds the quoted literal
     * and can be spliced straight into a selection string.
     */
    public static final String MESSAGE_CLASS_NOTE = DatabaseUtils.sqlEscapeString("IPM.Note");

    /**
     * Uses substring tests checked top to bottom, so longer classes must come before their
     * prefixes. For example "IPM.Note.SMIME.MultipartSigned" also contains "IPM.Note.SMIME" but
     * returns 3 because it is tested first; "IPM.Post.Rss" likewise gives 15, not 11. A class
     * matching nothing returns 0, the same code as a plain IPM.Note. A null argument throws
     * NullPointerException.
     */
    public static int getMessageClassType(String messageClass) {
        int messageClassType = 0;
        if (messageClass.contains("IPM.Note.Rules.OofTemplate.Microsoft")) {
            messageClassType = 1;
        } else if (messageClass.contains("IPM.Note.SMIME.NDR")) {
            messageClassType = 16;
        } else if (messageClass.contains("IPM.Note.SMIME.MultipartSigned")) {
            messageClassType = 3;
        } else if (messageClass.contains("IPM.Note.SMIME")) {
            messageClassType = 2;
        } else if (messageClass.contains("IPM.Note")) {
            messageClassType = 0;
        } else if (messageClass.contains("IPM.Notification.Meeting")) {
            messageClassType = 4;
        } else if (messageClass.contains("IPM.Octel.Voice")) {
            messageClassType = 5;
        } else if (messageClass.contains("IPM.Schedule.Meeting.Request")) {
            messageClassType = 6;
        } else if (messageClass.contains("IPM.Schedule.Meeting.Canceled")) {
            messageClassType = 7;
        } else if (messageClass.contains("IPM.Schedule.Meeting.Resp.Pos")) {
            messageClassType = 8;
        } else if (messageClass.contains("IPM.Schedule.Meeting.Resp.Tent")) {
            messageClassType = 9;
        } else if (messageClass.contains("IPM.Schedule.Meeting.Resp.Neg")) {
            messageClassType = 10;
        } else if (messageClass.contains("IPM.Post.Rss")) {
            messageClassType = 15;
        } else if (messageClass.contains("IPM.Post")) {
            messageClassType = 11;
        } else if (messageClass.contains("IPM.InfoPathForm")) {
            messageClassType = 12;
        } else if (messageClass.contains("IPM.VoiceNotes")) {
            messageClassType = 13;
        } else if (messageClass.contains("IPM.Sharing")) {
            messageClassType = 14;
        }
        return messageClassType;
    }

    /**
     * None of the four suffixes ends another (".NDR" is not caught by ".DR" because the character
     * before "DR" is 'N'), so the test order does not change results. No match gives 0.
     */
    public static int getReportSuffixType(String messageClass) {
        int suffixType = 0;
        if (messageClass.endsWith(".DR")) {
            suffixType = 1;
        } else if (messageClass.endsWith(".NDR")) {
            suffixType = 2;
        } else if (messageClass.endsWith(".IPNRN")) {
            suffixType = 3;
        } else if (messageClass.endsWith(".IPNNRN")) {
            suffixType = 4;
        }
        return suffixType;
    }

    /**
     * Reads columns by position in the projection order: 0 body_truncated, 1 body_type, 2
     * native_body_type, 3 mime_size, 4 smime_flags, 5 message_type. A missing row returns 0 at
     * once, and a null cursor leaves status 0. Example: a row with body_truncated 1 gives status
     * 1; if the queue then holds a matching item with sync_mark 0 and try_count 0, the result is
     * 3.
     */
    public static int getMessageStatus(Context context, long messageId) {
        int status = 0;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(contentUri, new String[]{"body_truncated", "body_type", "native_body_type", "mime_size", "smime_flags", "message_type"}, "_id=" + messageId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int smimeFlags = cursor.getInt(4);
                    // A failure reported by EngineNotifier.hasFailed takes priority over all body
                    // checks.
                    if (EngineNotifier.hasFailed(cursor.getInt(5), smimeFlags)) {
                        status = 9;
                    } else if (cursor.getInt(0) == 1) {
                        status = 1;
                    } else if (cursor.getInt(0) == -1) {
                        status = -1;
                    } else {
                        // body_type 1 combined with native_body_type 2 counts as status 1 without
                        // looking at attachments.
                        if (cursor.getInt(1) == 1 && cursor.getInt(2) == 2) {
                            status = 1;
                        } else {
                            // Looks for inline attachments of this message whose _data is still
                            // null. Any such row sets status 2, and only the row count is used.
                            Cursor attachmentCursor = cr.query(AttachmentColumns.CONTENT_URI, new String[]{"_id"}, "message_id=" + messageId + " AND is_inline=1 AND _data IS NULL", null, null);
                            if (attachmentCursor != null) {
                                try {
                                    if (attachmentCursor.getCount() > 0) {
                                        status = 2;
                                    }
                                } finally {
                                    attachmentCursor.close();
                                }
                            }
                        }
                        // Reached only in this branch. A zero mime_size turns a still-zero status
                        // into 8, but leaves 1 or 2 unchanged.
                        if (cursor.getInt(3) == 0 && status == 0) {
                            status = 8;
                        }
                    }
                } else {
                    return 0;
                }
            } finally {
                cursor.close();
            }
        }
        // Only statuses 1, 2, 8 and 9 go on to the queue lookup. Every other value, including -1
        // and 0, is returned as is.
        if (!(status == 1 || status == 2 || status == 8 || status == 9)) {
            return status;
        }
        // Without an items URI there is nothing to consult, so the status worked out from the
        // message row stands.
        Uri uri = com.rentebex.mail.provider.FolderHelper.itemsUri(2);
        if (uri == null) {
            return status;
        }
        // Matches queue rows with these command codes for this message's row id in folder kind 2.
        // Only the first returned row is examined.
        Cursor engineCursor = context.getContentResolver().query(uri, new String[]{"sync_mark", "try_count"}, "command IN (100, 701, 800,900) AND folder_kind=2 AND item_rowid=" + messageId, null, null);
        if (engineCursor == null) {
            return status;
        }
        try {
            if (!engineCursor.moveToFirst()) {
                return status;
            }
            // sync_mark 1 wins and gives 4. Otherwise a try_count of 0 gives 3, and any other
            // count gives 5.
            int syncMark = engineCursor.getInt(0);
            if (syncMark == 1) {
                status = 4;
                return status;
            } else if (engineCursor.getInt(1) == 0) {
                status = 3;
                return status;
            } else {
                status = 5;
                return status;
            }
        } finally {
            engineCursor.close();
        }
    }

    /**
     * Every requested column is read with getString, so the returned values are all strings
     * whatever the column type. Returns null when the cursor is null or no row matches the id.
     */
    public static ContentValues queryValues(ContentResolver cr, String[] columns, long messageId) {
        Cursor cursor = cr.query(contentUri, columns, "_id=" + messageId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    for (String column : columns) {
                        values.put(column, cursor.getString(cursor.getColumnIndex(column)));
                    }
                    return values;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Ids of zero or below skip the query. Both that case and a missing meta row return -1.
     */
    public static long getOriginalMessageId(Context context, long messageId) {
        if (messageId > 0) {
            // Queries the SQLite database from EmailProvider directly instead of going through the
            // content resolver.
            Cursor cursor = EmailProvider.getDatabase(context).query("local_messages_meta", new String[]{"original_message_id"}, "message_id=" + messageId, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return -1;
    }

    /**
     * Returns both keys together, or null when no meta row exists.
     */
    public static ContentValues getInlineMetaValues(Context context, long messageId) {
        Cursor cursor = EmailProvider.getDatabase(context).query("local_messages_meta", new String[]{"inline_meta_data", "mimeType"}, "message_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("inline_meta_data", cursor.getString(0));
                    values.put("mimeType", cursor.getString(1));
                    return values;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns 0 when no meta row exists, the same value saveMessageFromIntent stores for a plain
     * new message.
     */
    public static int getSendingType(Context context, long messageId) {
        Cursor cursor = EmailProvider.getDatabase(context).query("local_messages_meta", new String[]{"sending_type"}, "message_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The array is sized from getCount and filled by stepping the cursor once per slot. When there
     * are no rows it returns null, not an empty array.
     */
    static ContentValues[] getAttachmentValues(Context context, long messageId) {
        Cursor cursor = EmailProvider.getDatabase(context).query("attachments", new String[]{"_display_name", "mime_type", "_size", "_data"}, "message_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            try {
                int attachmentCount = cursor.getCount();
                if (attachmentCount > 0 && cursor.moveToFirst()) {
                    ContentValues[] values = new ContentValues[attachmentCount];
                    int i = 0;
                    while (i < attachmentCount) {
                        values[i] = new ContentValues();
                        values[i].put("_display_name", cursor.getString(0));
                        values[i].put("mime_type", cursor.getString(1));
                        values[i].put("_size", Long.valueOf(cursor.getLong(2)));
                        values[i].put("_data", cursor.getString(3));
                        i++;
                        cursor.moveToNext();
                    }
                    return values;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True only when the stored value is exactly 1, which is what saveMessage writes for a
     * requested read report.
     */
    public static boolean getReadReport(Context context, long messageId) {
        Cursor cursor = EmailProvider.getDatabase(context).query("local_messages_meta", new String[]{"read_report"}, "message_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) == 1;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns 0 when no meta row exists.
     */
    public static int getSmimeType(Context context, long messageId) {
        Cursor cursor = EmailProvider.getDatabase(context).query("local_messages_meta", new String[]{"smime_type"}, "message_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns 0 when no meta row exists.
     */
    public static int getRecipientCertsCount(Context context, long messageId) {
        Cursor cursor = EmailProvider.getDatabase(context).query("local_messages_meta", new String[]{"recipient_certs_count"}, "message_id=" + messageId, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Goes through the meeting-requests provider rather than the raw database. Any nonzero value
     * counts as requested.
     */
    public static boolean getResponseRequested(Context context, long messageId) {
        Cursor cursor = context.getContentResolver().query(MeetingRequestsContract.CONTENT_URI, new String[]{"response_requested"}, "message_id=" + messageId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) != 0;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * The stored body is passed through SecureStore.decryptIfEnabled. The result is null when
     * there is no matching row.
     */
    static String getBody(ContentResolver cr, long messageId) {
        String body = null;
        Cursor query = cr.query(contentUri, new String[]{"body"}, "_id=" + messageId, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    body = SecureStore.decryptIfEnabled(query.getString(0));
                }
            } finally {
                query.close();
            }
        }
        return body;
    }

    /**
     * Writes the string as passed. Returns true when the provider reports at least one updated
     * row.
     */
    static boolean updateBody(ContentResolver cr, long messageId, String body) {
        Uri uri = ContentUris.withAppendedId(contentUri, messageId);
        ContentValues values = new ContentValues();
        values.put("body", body);
        return cr.update(uri, values, null, null) > 0;
    }

    /**
     * An explicit SendingType extra overrides the action. Without it, the forward action gives 1,
     * the reply action gives 2, and anything else gives 0 with the original id forced to -1.
     * Example: the reply action with OriginalItemRid 42 and no SendingType saves with type 2 and
     * original id 42. The folder id is always null here, so a folder is chosen only for new
     * drafts, and the date is the current time.
     */
    public static long saveMessageFromIntent(Context context, Intent intent, long messageId) {
        String action = intent.getAction();
        String toField = intent.getStringExtra("To");
        String ccField = intent.getStringExtra("Cc");
        String bccField = intent.getStringExtra("Bcc");
        String subject = intent.getStringExtra("Subject");
        String body = intent.getStringExtra("Body");
        String inlineMetaData = intent.getStringExtra("InlineMetaData");
        String mimeType = intent.getStringExtra("MimeType");
        int sendingType = intent.getIntExtra("SendingType", -1);
        int smimeType = intent.getIntExtra("SMimeType", 0);
        int recipientCertsCount = intent.getIntExtra("RecipientCertsCount", 0);
        ContentValues[] attachmentValues = (ContentValues[]) intent.getParcelableArrayExtra("Attachments");
        boolean readReport = intent.getBooleanExtra("ReadReportRequired", false);
        int importance = intent.getIntExtra("Importance", 1);
        long originalMessageId = intent.getLongExtra("OriginalItemRid", -1);
        String folderId = null;
        if (sendingType != -1) {
            return saveMessage(context, folderId, messageId, sendingType, originalMessageId, toField, ccField, bccField, subject, body, attachmentValues, readReport, importance, new Date().getTime(), inlineMetaData, mimeType, smimeType, recipientCertsCount);
        }
        // When SendingType is absent, a null action throws NullPointerException here.
        if (action.equals("com.rentebex.mail.intent.action.SAVE_FORWARD_MAIL")) {
            return saveMessage(context, folderId, messageId, 1, originalMessageId, toField, ccField, bccField, subject, body, attachmentValues, readReport, importance, new Date().getTime(), inlineMetaData, mimeType, smimeType, recipientCertsCount);
        }
        if (action.equals("com.rentebex.mail.intent.action.SAVE_REPLY_MAIL")) {
            return saveMessage(context, folderId, messageId, 2, originalMessageId, toField, ccField, bccField, subject, body, attachmentValues, readReport, importance, new Date().getTime(), inlineMetaData, mimeType, smimeType, recipientCertsCount);
        }
        return saveMessage(context, folderId, messageId, 0, -1, toField, ccField, bccField, subject, body, attachmentValues, readReport, importance, new Date().getTime(), inlineMetaData, mimeType, smimeType, recipientCertsCount);
    }

    /**
     * Returns -1 when there is no activated account or the mailbox is not ready. Otherwise it
     * returns the draft's id: the passed id on update, or the id from insertMessage on insert.
     * Message columns and local meta columns go into separate ContentValues and are written in one
     * session call.
     */
    static long saveMessage(Context context, String parentFolderId, long draftMessageId, int sendingType, long originalItemRid, String toField, String ccField, String bccField, String subject, String body, ContentValues[] attachmentValues, boolean readReport, int importance, long dateReceived, String inlineMetaData, String mimeType, int smimeType, int recipientCertsCount) {
        AccountStore myAccount;
        try {
            myAccount = AccountStore.getInstance(context);
        } catch (ActivatedAccountNotFoundException e) {
            return -1;
        }
        AttachmentStatusListener database;
        try {
            database = myAccount.getDatabase().getSession();
        } catch (MailboxNotReadyException e2) {
            return -1;
        }
        String myAddress = myAccount.getString("email_address");
        // Only new messages look up the draft folder. On update a null parentFolderId leaves
        // folder_id out, so the row keeps its current folder.
        if (draftMessageId <= 0) {
            parentFolderId = FolderHelper.getDraftFolderId(context.getContentResolver());
        }
        ContentValues messageValues = new ContentValues();
        if (parentFolderId != null) {
            messageValues.put("folder_id", parentFolderId);
        }
        messageValues.put("from_message", myAddress);
        // The display fields keep only the first address, while the full strings go into
        // from_message and to_message.
        messageValues.put("display_from", AddressUtils.extractFirstAddress(myAddress));
        messageValues.put("to_message", toField);
        messageValues.put("display_to", AddressUtils.extractFirstAddress(toField));
        messageValues.put("cc", ccField);
        messageValues.put("bcc", bccField);
        messageValues.put("reply_to", myAddress);
        messageValues.put("subject", subject);
        messageValues.put("body", body);
        // A body_truncated of 0 marks the body as complete. getMessageStatus then skips its
        // truncated case and goes on to check attachments and size.
        messageValues.put("body_truncated", Integer.valueOf(0));
        messageValues.put("message_class", MESSAGE_CLASS_NOTE);
        messageValues.put("read", Integer.valueOf(0));
        messageValues.put("importance", Integer.valueOf(importance));
        // A zero or negative time leaves date_received out of the values.
        if (dateReceived > 0) {
            messageValues.put("date_received", Long.valueOf(dateReceived));
        }
        ContentValues localMessageMeta = new ContentValues();
        localMessageMeta.put("sending_type", Integer.valueOf(sendingType));
        // Only positive ids are stored, so the -1 used for plain new messages leaves
        // original_message_id unset.
        if (originalItemRid > 0) {
            localMessageMeta.put("original_message_id", Long.valueOf(originalItemRid));
        }
        localMessageMeta.put("read_report", Integer.valueOf(readReport ? 1 : 0));
        // Empty or null inline metadata and MIME type are left out rather than written as empty
        // values.
        if (!TextUtils.isEmpty(inlineMetaData)) {
            localMessageMeta.put("inline_meta_data", inlineMetaData);
        }
        if (!TextUtils.isEmpty(mimeType)) {
            localMessageMeta.put("mimeType", mimeType);
        }
        localMessageMeta.put("smime_type", Integer.valueOf(smimeType));
        localMessageMeta.put("recipient_certs_count", Integer.valueOf(recipientCertsCount));
        // A positive id means an existing draft, which is updated in place together with its meta
        // and attachment values.
        if (draftMessageId > 0) {
            database.updateMessageRecord(draftMessageId, messageValues, localMessageMeta, attachmentValues);
        } else {
            draftMessageId = database.insertMessage(messageValues, localMessageMeta, attachmentValues);
        }
        // Folder counts are refreshed after both insert and update, so the new or changed draft is
        // reflected in them.
        EngineNotifier.refreshFolderCounts(context);
        return draftMessageId;
    }
}
