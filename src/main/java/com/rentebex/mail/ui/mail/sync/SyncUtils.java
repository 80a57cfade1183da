/*
 * Collects static helpers that the mail UI uses to read folder and message rows through the
 * content resolver, change read state, folder and pending commands, and pass sync requests to
 * SyncControllerService. Each query helper opens a cursor, reads only the rows it needs and closes
 * it in a finally block, returning null or 0 when nothing matches. Write helpers update rows
 * locally first, then either ask SyncControllerService to sync or insert command rows and
 * broadcast that a command was queued. An instance also captures, from the account's protocol
 * version, whether full or partial sync applies.
 */
package com.rentebex.mail.ui.mail.sync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.SearchSync;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.MessageColumns;

import java.util.Collections;

public class SyncUtils {
    private static final String TAG = SyncUtils.class.getSimpleName();

    /**
     * Set once in the constructor and always the opposite of partialSync; isSyncableFolderType
     * depends on it.
     */
    private boolean fullSync = false;
    private boolean partialSync = false;

    /**
     * Column order fixes each column's cursor index, so reading by position relies on _id staying
     * at 0; inserting a column anywhere but the end shifts every later index.
     */
    public static final String[] MESSAGE_PROJECTION
            = new String[]{"_id",
           "folder_type",
           "display_from",
           "display_to",
           "to_message",
           "from_message",
           "cc",
           "bcc",
           "subject",
           "body_truncated",
           "body_type",
           "date_received",
           "read",
           "importance",
           "info_bits",
           "sync_dirty",
           "message_type",
           "flag_status",
           "folder_rowid",
           "mime_size",
           "categories_index",
           "reply_action" // 22
    };

    public SyncUtils(AccountStore accountStore) {
        ProtocolVersion pv = accountStore.getProtocolVersion();
        // A version equal to THRESHOLD counts as full sync and only versions strictly below it
        // count as partial, so exactly one of the two flags is true.
        fullSync = (pv.compareTo(ProtocolVersion.THRESHOLD) >= 0);
        partialSync = (pv.compareTo(ProtocolVersion.THRESHOLD) < 0);
    }

    public boolean isSyncableFolderType(int type) {
        // While fullSync is false this returns false for every type, whatever the type checks
        // would say.
        return fullSync && 3 != type && 6 != type && 4 != type;
    }

    /**
     * Joins the auto-sync folder ids with commas and no spaces, so ids 5, 9 and 12 give "5,9,12";
     * an empty id array gives an empty string and a null array gives null.
     */
    public static String getAutoSyncFolderIdString(Context context) {
        String result = null;
        final long[] syncFolderIds = getAutoSyncFolderIds(context);
        if (syncFolderIds != null) {
            result = new String();
            for (int i = 0; i < syncFolderIds.length; i++) {
                result = result.concat(Long.toString(syncFolderIds[i]));
                // Skipping the separator after the last id keeps a trailing comma out of the list.
                if (i != (syncFolderIds.length - 1)) {
                    result = result.concat(",");
                }
            }
        }
        return result;
    }

    public static String getFolderName(Context context, long folderId) {
        String folderName = null;
        // The -100 id is answered without a query, from the all_mail_box string resource.
        if (-100L != folderId) {
            Cursor c = context.getContentResolver().
                    query(FolderContract.folders,
                            new String[]{"display_name"},
                            "_id=" + folderId,
                            null, null);
            // A null cursor or no row for the id leaves the name null.
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        folderName = c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        } else {
            folderName = context.getResources().getString(R.string.all_mail_box);
        }
        return folderName;
    }

    public static long[] getAutoSyncFolderIds(Context context) {
        long[] syncFolders = null;
        Cursor c = context.getContentResolver().
                query(FolderContract.folders,
                        new String[]{"_id"},
                        "auto_sync=1 AND folder_kind=2",
                        null, null);
        if (c != null) {
            try {
                // The array is sized from the row count before reading, so an empty result gives a
                // zero-length array, and null is returned only when the query yields no cursor at
                // all.
                syncFolders = new long[c.getCount()];
                if (c.moveToFirst()) {
                    int i = 0;
                    do {
                        syncFolders[i++] = c.getLong(0);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        if (syncFolders == null) {
            Log.w(TAG, "getAllSyncFolders() returns null");
        }

        return syncFolders;
    }

    public static String getReplyAddress(Context context, long msgId) {
        String replyAddress = null;

        // Ids of zero or below skip the query and return null.
        if (msgId > 0) {
            Uri removeUri = ContentUris.withAppendedId(MessageColumns.contentUri, msgId);
            Cursor c = context.getContentResolver().query(removeUri,
                    new String[]{"from_message", "reply_to"},
                    null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        replyAddress = c.getString(c.getColumnIndexOrThrow("reply_to"));
                        // A null or empty reply_to falls back to the sender stored in
                        // from_message.
                        if (replyAddress == null || replyAddress.length() <= 0)
                            replyAddress = c.getString(c.getColumnIndexOrThrow("from_message"));
                    }
                } finally {
                    c.close();
                }
            }
        }

        return replyAddress;
    }

    public static long getSearchFolderId(Context context) {
        return SearchSync.getOrCreateSearchFolder(context.getContentResolver());
    }

    public static int getFlagStatus(Context context, long itemID) {
        Cursor c = context.getContentResolver().
                query(MessageColumns.contentUri,
                        new String[]{"flag_status"},
                        "_id=" + itemID,
                        null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // on this path too; a null cursor or missing row yields 0.
                    return c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return 0;
    }

    public static void setSyncProgressVisible(Activity activity) {
        // The indeterminate progress indicator is shown exactly while pending commands exist for
        // folder kind 2.
        activity.setProgressBarIndeterminateVisibility(FolderHelper.hasPendingCommands(activity.getContentResolver(), 2));
    }

    public static void requestFolderSync(Context context, long folderID,
                                         boolean userAction) {
        // This and the next three helpers wrap a single id in a one-element array, because
        // SyncControllerService takes id arrays.
        SyncControllerService.requestFolderSync(context, new long[]{folderID}, userAction);
    }


    public static void cancelFolderSync(Context context, long folderID,
                                        boolean userAction) {
        SyncControllerService.cancelFolderSync(context, new long[]{folderID}, userAction);
    }

    public static void requestItemSync(Context context, long itemID,
                                       boolean userAction) {
        SyncControllerService.requestItemSync(context, new long[]{itemID}, userAction);
    }

    public static void cancelItemSync(Context context, long itemID,
                                      boolean userAction) {
        SyncControllerService.cancelItemSync(context, new long[]{itemID}, userAction);
    }

    public static boolean deleteMessages(Context context, String selection,
                                         String[] selectionArgs) {
        // True only when at least one row was deleted; zero deleted rows gives false.
        return context.getContentResolver().
                delete(MessageColumns.contentUri,
                        selection, selectionArgs) > 0;
    }

    public static void syncItems(Context context, long[] itemIDs,
                                 long firstItemID) {
        SyncControllerService.syncItems(context, itemIDs, firstItemID);
    }

    public static void stopItemSync(Context context, long itemID) {
        // Long.MIN_VALUE is the no-item value, the same one AttachmentFetchHandler.getItemIdAt
        // returns when no row can be read, so nothing is sent to the service for it.
        if (itemID != Long.MIN_VALUE) {
            SyncControllerService.stopItemSync(context, itemID);
        }
    }

    public static void deleteActivityMessages(Activity activity,
                                              String selection, String[] selectionArgs) {
        // Deletes through serverUri rather than contentUri, and the deleted count is discarded.
        activity.getContentResolver().delete(MessageColumns.serverUri,
                selection, selectionArgs);
    }

    /** Marks one message read or unread and sends the change to the server. */
    public static void setMessageRead(Context context, long msgId, boolean read) {
        // Updating first means the row already holds the new read value when requestMessageSync is
        // called.
        setRead(context, "_id=?", new String[]{String.valueOf(msgId)}, read);
        SyncControllerService.requestMessageSync(context, new Long[]{msgId});
    }

    /** Marks every message of the conversation (same thread topic) read or unread. */
    public static void setConversationRead(Context context, long msgId, boolean read) {
        // The subquery takes the thread_topic of msgId, so every message with that topic is
        // updated, msgId included, while the sync below is requested for msgId alone.
        setRead(context, "thread_topic=(SELECT thread_topic FROM messages WHERE _id=?)",
                new String[]{String.valueOf(msgId)}, read);
        SyncControllerService.requestMessageSync(context, new Long[]{msgId});
    }

    private static void setRead(Context context, String where, String[] args, boolean read) {
        ContentValues values = new ContentValues();
        // The flag is stored as 1 or 0.
        values.put("read", read ? 1 : 0);
        context.getContentResolver().update(MessageColumns.contentUri, values, where, args);
    }

    /** Puts a message back into the outbox; the queued change sends it. */
    public static void resendMessage(Activity activity, long msgId) {
        // The message moves locally by pointing folder_rowid at the folder found for kind 2 and
        // type 6; no command row is inserted here.
        long outbox = FolderHelper.findFolderIdByType(activity.getContentResolver(), 2, 6);
        ContentValues values = new ContentValues();
        values.put("folder_rowid", outbox);
        activity.getContentResolver().update(MessageColumns.contentUri, values, "_id=?", new String[]{String.valueOf(msgId)});
    }

    /** Queues a server move (command 402) of the messages into the folder. */
    public static void moveMessages(Activity activity, long[] msgIds, long folderRowId) {
        ContentResolver resolver = activity.getContentResolver();
        String dst = null;
        // Turns the destination's local row id into its server folder_id, which the queued command
        // carries in arg1.
        Cursor f = resolver.query(FolderContract.folders, new String[]{"folder_id"}, "_id=?",
                new String[]{String.valueOf(folderRowId)}, null);
        if (f != null) {
            if (f.moveToFirst()) dst = f.getString(0);
            f.close();
        }
        String[] args = new String[msgIds.length];
        for (int i = 0; i < msgIds.length; i++) args[i] = String.valueOf(msgIds[i]);
        // Without a destination folder_id no message query runs and the method returns before
        // queuing anything; the selection gets one placeholder per id, so three ids give "_id IN
        // (?,?,?)".
        Cursor c = dst == null ? null : resolver.query(MessageColumns.contentUri, new String[]{"_id", "folder_id", "item_id"},
                "_id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args, null);
        if (c == null) return;
        try {
            ContentValues[] rows = new ContentValues[c.getCount()];
            // The cursor starts before the first row, so moveToNext visits every row and fills
            // rows exactly up to getCount().
            for (int i = 0; c.moveToNext(); i++) {
                ContentValues cv = rows[i] = new ContentValues();
                cv.put("command", 402);
                cv.put("folder_kind", 2);
                cv.put("item_rowid", c.getLong(0));
                // Source folder_id and item_id come from each message row, so each command records
                // where the item is now, while arg1 holds where it goes.
                cv.put("folder_id", c.getString(1));
                cv.put("item_id", c.getString(2));
                cv.put("arg1", dst);
            }
            resolver.bulkInsert(FolderHelper.itemsUri(2), rows);
        } finally {
            c.close();
        }
        // Message observers are notified and COMMAND_QUEUED is broadcast only after all command
        // rows are inserted.
        resolver.notifyChange(MessageColumns.contentUri, null);
        activity.sendBroadcast(new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED").putExtra("FolderKind", 2));
    }

    /**
     * Fixed by the protocol version read in the constructor; it never changes afterwards.
     */
    public boolean isPartialSync() {
        return partialSync;
    }
}
