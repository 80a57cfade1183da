/*
 * Runs the sync commands that are queued as rows in per-folder-kind command tables, then writes
 * each outcome back into those rows. processCommands is the entry point. It checks connectivity
 * and whether sync is enabled for the kind. It then runs item changes (or a single outbox send),
 * moves, deletes and fetches, and when a command 0 row exists it also runs folder syncs and pushes
 * dirty cached rows. Each handler selects its command rows, marks them through claimItems, runs
 * the work through SyncControllerService or an operation object, and hands the result code to
 * recordSyncResult, which deletes the rows, releases them or counts a retry. The static enqueue
 * methods insert command rows and broadcast COMMAND_QUEUED so that queued work is announced.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.provider.EmailCommands;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.FolderKindColumns;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import junit.framework.Assert;

/**
 * Process commands added into EmailCommands.
 */
public class SyncCommandProcessor {
    /**
     * Tag passed to EventLog when a handler logs a failure.
     */
    private static final String TAG = SyncCommandProcessor.class.getSimpleName();

    /**
     * The same object as controller, seen as a Context; every content resolver call and broadcast
     * in the instance methods goes through it.
     */
    private final Context context;
    /**
     * Receives the server calls for item adds, item changes and folder syncs.
     */
    private final SyncControllerService controller;

    /**
     * Both fields come from the one argument, so a null controller leaves context null and the
     * assertion fails at construction.
     */
    SyncCommandProcessor(SyncControllerService controller) {
        this.controller = controller;
        this.context = controller;
        Assert.assertNotNull(context);
    }

    /**
     * Writes sync_mark=1 on every command row that matches selection, then reports whether any row
     * matches. The query has no sync_mark condition, so rows that were already marked still count
     * as claimed. A null cursor yields false even though the update has already run. Every handler
     * calls this before doing server work and skips the work when it returns false.
     */
    private static boolean claimItems(Context context, int folderKind, String selection) {
        ContentResolver resolver = context.getContentResolver();

        Uri itemUri = FolderHelper.itemsUri(folderKind);
        ContentValues values = new ContentValues();
        values.put("sync_mark", 1);
        resolver.update(itemUri, values, selection, null/*selectionArgs*/);
        boolean claimed = false;
        Cursor cursor = resolver.query(itemUri, new String[] {"_id"}, selection, null/*selectionArgs*/, null/*sortOrder*/);
        if (cursor != null) {
            try {
                claimed = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }
        return claimed;
    }

    /**
     * Sets try_count back to 0 on all rows of the command tables for the four folder kinds listed.
     * There is no selection, so every row in those tables is reset, and tables of other kinds keep
     * their counts.
     */
    static void resetTryCounts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("try_count", 0);
        int folderKinds[] = {4, 3, 2, 5};
        for (int folderKind : folderKinds) {
            Uri itemUri = FolderHelper.itemsUri(folderKind);
            resolver.update(itemUri, values, null/*selection*/, null/*selectionArgs*/);
        }
    }

    /**
     * Turns one result code into row changes for every command row that matches selection. Code 1
     * and the listed negative codes delete the rows. Code -7 only clears sync_mark, so the rows
     * stay queued. Any other code reads try_count from the first matching row, clears sync_mark
     * and returns that count plus one. For example, a row with try_count 2 that fails with -5
     * makes this return 3. The delete and -7 paths return 0.
     */
    private static int recordSyncResult(Context context, int folderKind, String selection, int result) throws SyncException {
        ContentResolver resolver = context.getContentResolver();

        Uri itemUri = FolderHelper.itemsUri(folderKind);
        ContentValues values = new ContentValues();

        int try_count = 0;
        switch (result) {
            case 1:
            case -99:
            case -100:
            case -101:
            case -102:
            case -103:
            case -104:
            case -106:
                // Removing the rows means no later pass picks these commands up again.
                resolver.delete(itemUri, selection, null/*selectionArgs*/);
                break;
            // No try count is read on this path, so the caller gets 0 back.
            case -7:
                values.put("sync_mark", 0);
                resolver.update(itemUri, values, selection, null/*selectionArgs*/);
                break;
            default:
                // When selection matches several rows, as in the batched _id IN selections, only
                // the first row's counts are read.
                Cursor cursor = resolver.query(itemUri, new String[]{"try_count", "max_try_count"}, selection, null/*selectionArgs*/, null/*sortOrder*/);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        try_count = cursor.getInt(0) + 1;
                        int max_try_count = cursor.getInt(1);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
                // Clearing sync_mark hands the rows back to the queue, so a later pass can claim
                // them again.
                values.put("sync_mark", 0);
                resolver.update(itemUri, values, selection, null/*selectionArgs*/);

                // Throw exception if too many trial has failed.
                cursor = resolver.query(itemUri, new String[]{"_id"}, selection, null/*selectionArgs*/, null/*sortOrder*/);
                // The exception is raised only when the re-query returns a cursor with no rows. A
                // null cursor, or rows that are still present, return normally. Callers catch
                // SyncException to log, to notify the user, to suspend auto sync or to move an
                // outbox message to drafts.
                if (cursor != null) {
                    try {
                        if (cursor.getCount() <= 0) {
                            throw new SyncException("Too many trial failed...");
                        }
                    } finally {
                        cursor.close();
                    }
                }
                break;
        }
        return try_count;
    }

    /**
     * Collects the distinct command codes across all rows of the kind's command table. The query
     * has no folder_kind filter. The set is empty when the cursor is null or has no rows, and it
     * holds boxed Integers that the contains(0) check relies on.
     */
    private HashSet loadCommands(int folderKind) {
        ContentResolver resolver = context.getContentResolver();
        HashSet set = new HashSet();
        Cursor cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                new String[]{"command"},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int command = cursor.getInt(0);
                        set.add(Integer.valueOf(command));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return set;
    }

    /**
     * Runs one pass over the queued commands of a folder kind. The fixed order means local item
     * changes and the outbox send go first, moves follow, then deletes and fetches. Folder syncs
     * come last, so a sync fetches server state after the local changes have been pushed.
     */
    void processCommands(int folderKind) {
        ContentResolver resolver = context.getContentResolver();

        // If no network connectivity, do nothing.
        if (!EngineNotifier.isNetworkConnected(context)) return;

        // Do nothing if the folder is not enabled for sync.
        if (!FolderKindColumns.isSyncEnabled(resolver, folderKind)) return;

        // Load types of commands for this folder kind
        HashSet commandSet = loadCommands(folderKind);
        // With no queued commands of any code for this kind, the whole handler chain is skipped.
        if (commandSet.isEmpty()) return;

        // Starting to process commands.
        if (folderKind == 2) {
            // Outbox mail will be send one by one.
            sendOutboxMessage();
        }
        else {
            // Local item changes will be applied one by one.
            processItemCommands(folderKind);
        }
        // Move directly after local changes applied
        processMoveCommands(folderKind);

        // Deletes and fetches run for every kind whatever codes loadCommands found. Each handler
        // re-queries its own code and does nothing when no row matches.
        processDeleteCommands(folderKind);
        dispatchFetchCommands(context, folderKind);
        // The literal 0 is boxed to Integer 0, which equals the values stored by loadCommands. So
        // folder syncs and the dirty-row push run only when a command 0 row is queued, and the
        // push is skipped for kind 2.
        if (commandSet.contains(0)) {
            processSyncFolderCommands(folderKind);
            if (folderKind != 2)
                pushDirtyFolders(folderKind);
        }
    }

    /**
     * Uploads cached rows that were created locally (sync_dirty=1 and no item_id yet) through
     * controller.addItems, grouped by folder. Rows that also lack a folder_id go to each folder
     * whose folder_type matches the item type of the kind. The addItems return codes are not
     * recorded anywhere here.
     */
    private void pushDirtyFolders(int folderKind) {
        ContentResolver resolver = context.getContentResolver();

        // check for dirty rows that have no item id yet.
        Uri messageUri = FolderHelper.cacheUri(folderKind);
        Cursor cursor = resolver.query(messageUri, new String[]{"_id"}, "item_id IS NULL AND sync_dirty=1", null/*selectionArgs*/, null/*sortOrder*/);

        if (cursor != null) {
            try {
                boolean dirty_folders_exist = cursor.getCount() > 0;
                // Returning inside try still runs finally, so the cursor is closed. A null cursor
                // skips this check and the method goes on to the queries below.
                if (!dirty_folders_exist)
                    return;
            } finally {
                cursor.close();
            }
        }

        // get dirty rows that have neither a folder id nor an item id
        cursor = resolver.query(messageUri, new String[]{"_id"}, "folder_id IS NULL AND item_id IS NULL AND sync_dirty=1", null/*selectionArgs*/, null/*sortOrder*/);
        // Stays null when there are no rows without a folder, which turns off the orphan push
        // inside the folder loop.
        long cachedRowIds[] = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Sized from getCount and filled in cursor order, one id for each orphan row.
                    cachedRowIds = new long[cursor.getCount()];
                    int n = 0;
                    do {
                        cachedRowIds[n++] = cursor.getLong(0);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        // Without a folder list there is nothing to assign rows to, so the method stops here.
        cursor = resolver.query(FolderHelper.foldersUri(folderKind), new String[] {"folder_id", "folder_type"}, null/*selection*/, null/*selectionArgs*/, null/*sortOrder*/);
        if (cursor == null) return;
        try {
            // The item type that matches this kind; a folder of that type receives the rows that
            // have no folder.
            int folderType = AttachmentStatusListener.getItemKindForFolderKind(folderKind);
            if (cursor.moveToFirst()) {
                do {
                    String folderId = cursor.getString(0);
                    int thisFolderType = cursor.getInt(1);
                    // If several folders share the matching type, the same orphan ids are passed
                    // to addItems once for each such folder.
                    if (cachedRowIds != null && folderType == thisFolderType) {
                        // Push rows without a folder into the folder of this kind's type.
                        controller.addItems(folderKind, cachedRowIds, folderId);
                    }

                    // get dirty rows of this folder that have no item id yet
                    Cursor cursor1 = resolver.query(messageUri, new String[] {"_id"}, "folder_id=? AND item_id IS NULL AND sync_dirty=1", new String[]{folderId}, null/*sortOrder*/);
                    if (cursor1 != null) {
                        try {
                            if (cursor1.moveToFirst()) {
                                // All dirty rows already tied to this folder go out in a single
                                // addItems call.
                                long[] rowIds = new long[cursor1.getCount()];
                                int n = 0;
                                do {
                                    rowIds[n++] = cursor1.getLong(0);
                                } while (cursor1.moveToNext());
                                // Push them to the server
                                controller.addItems(folderKind, rowIds, folderId);
                            }
                        } finally {
                            cursor1.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Handles command 200 rows one cached item at a time. For each row it looks up the cached
     * item, claims the command, and broadcasts SYNC_ITEMS_STARTED with progress extras. It calls
     * changeItems when the item already has a server item_id and addItems when it has none. It
     * then records the result and broadcasts SYNC_ITEMS_DONE on code 1 or SYNC_ITEMS_FAILED
     * otherwise.
     */
    private void processItemCommands(int folderKind) {
        // Grab a handle to the content provider.
        ContentResolver resolver = context.getContentResolver();

        Uri messageUri = FolderHelper.cacheUri(folderKind);
        Cursor cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                new String[]{"folder_id", "item_rowid"},
                "command=200 AND folder_kind=" + folderKind,
                null/*selectionArgs*/, null/*sortOrder*/);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // totalCount counts every command row, but currPos advances only for rows that
                    // are claimed. If some rows are skipped, the last CurrentPos stays below
                    // TotalCount.
                    int totalCount = cursor.getCount();
                    int currPos = 1;
                    do {
                        String folderId = cursor.getString(0);
                        long itemRowId = cursor.getLong(1);
                        // The command's item_rowid points at the cached item. When that item is
                        // not found, the command row is left untouched for a later pass.
                        Cursor cursor2 = resolver.query(messageUri,
                                new String[]{"item_id", "folder_id"},
                                "_id=" + itemRowId, null/*selectionArgs*/, null/*sortOrder*/);
                        if (cursor2 != null) {
                            try {
                                if (cursor2.moveToFirst()) {
                                    String itemId = cursor2.getString(0);
                                    // This selection matches every command 200 row for the same
                                    // cached item, so duplicate commands are claimed and recorded
                                    // together.
                                    String selection = "command=200 AND item_rowid=" + itemRowId;
                                    if (claimItems(context, folderKind, selection)) {
                                        Intent intentB = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED");
                                        intentB.putExtra("StatusCode", 1);
                                        intentB.putExtra("FolderId", folderId);
                                        intentB.putExtra("CurrentPos", currPos++);
                                        intentB.putExtra("TotalCount", totalCount);
                                        intentB.putExtra("FolderKind", folderKind);
                                        context.sendBroadcast(intentB);

                                        // A command row stored without a folder_id falls back to
                                        // the folder_id of the cached item.
                                        if (folderId == null) {
                                            folderId = cursor2.getString(1);
                                            Assert.assertNotNull(folderId, "this item may not added to the server.");
                                        }

                                        int errorCode;
                                        // A server-side id means the item already exists there and
                                        // is changed; without one the item is added as new.
                                        if (itemId != null) {
                                            String itemIds[] = {itemId};
                                            errorCode = controller.changeItems(folderKind, folderId, itemIds);
                                        } else {
                                            long itemRowIds[] = {itemRowId};
                                            errorCode = controller.addItems(folderKind, itemRowIds, folderId);
                                        }
                                        // A SyncException here is only logged; the broadcast below
                                        // still reports the call's own code.
                                        try {
                                            recordSyncResult(context, folderKind, selection, errorCode);
                                        } catch (SyncException e) {
                                            EventLog.logError(context, TAG, "UpdateItems failed..." + errorCode);
                                        }

                                        if (errorCode == 1) {
                                            context.sendBroadcast(intentB.setAction("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE"));
                                        } else {
                                            context.sendBroadcast(intentB.setAction("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED"));
                                        }
                                    }
                                }
                            } finally {
                                cursor2.close();
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Reads the source and destination folder pair from each command 402 row and calls
     * moveItemsToFolder once per row. The query has no folder_kind filter. Because each call
     * handles every row of its pair, later calls for the same pair re-query and may find those
     * rows already deleted by recordSyncResult.
     */
    private void processMoveCommands(int folderKind) {
        // Grab a handle to the content provider.
        ContentResolver resolver = context.getContentResolver();

        // Retrieve source and destination folder ids of MoveItems commands
        Cursor cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                new String[]{"folder_id", "arg1"},
                "command=402", null/*selectionArgs*/, null/*sortOrder*/);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String srcFolderId = cursor.getString(0);
                        String dstFolderId = cursor.getString(1);

                        moveItemsToFolder(folderKind, srcFolderId, dstFolderId);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Calls deleteItemsInFolder once for each command 401 row of this kind, passing the row's
     * folder_id, which may be null. Rows that share a folder lead to repeated calls that re-query
     * whatever is left.
     */
    private void processDeleteCommands(int folderKind) {
        // Grab a handle to the content provider.
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                new String[]{"folder_id"},
                "command=401 AND folder_kind=" + folderKind, null/*selectionArgs*/, null/*sortOrder*/);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String folderId = cursor.getString(0);
                        deleteItemsInFolder(folderKind, folderId);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Runs each command 0 row of the kind as a folder sync. The target folder comes from the row's
     * folder_id, or from the folder of the kind's item type when the row has none. The method
     * claims the row, calls controller.syncItems and records the result. When recordSyncResult
     * throws, auto_sync on that folder moves from 1 to 2. On code 1 the folder's filter_dirty flag
     * is cleared.
     */
    private void processSyncFolderCommands(int folderKind) {
        ContentResolver resolver = context.getContentResolver();
        Uri folderUri = FolderHelper.foldersUri(folderKind);

        // Load the sync folder commands first
        Cursor cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                new String[]{"_id", "folder_id"},
                "command=0 AND folder_kind=" + folderKind,
                null/*selectionArgs*/, null/*sortOrder*/);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int currPos = 1;
                    final int totalCount = cursor.getCount();
                    do {
                        long itemRowId = cursor.getLong(0);
                        String folderId = cursor.getString(1);

                        ContentValues values;
                        long folderRowId;
                        if (folderId == null) {
                            // Without a folder id, use the folder of this kind's type.
                            int itemType = AttachmentStatusListener.getItemKindForFolderKind(folderKind);
                            values = AttachmentStatusListener.queryValues(resolver, folderKind,
                                    new String[]{"_id", "display_name", "folder_id"},
                                    "folder_type=" + itemType,
                                    null/*selectionArgs*/);
                            // In a do-while, continue jumps to the moveToNext condition, so a
                            // command whose folder can't be resolved is skipped and left queued.
                            if (values == null) continue;
                            folderId = values.getAsString("folder_id");
                        } else {
                            // Get folder row id
                            values = AttachmentStatusListener.queryValues(resolver, folderKind, new String[]{"_id", "display_name", "folder_id"},
                                    "folder_id=?", new String[]{folderId});
                            if (values == null) continue;
                        }
                        // The folder row id is taken before any server work, for the FolderRowId
                        // extra of the broadcasts.
                        folderRowId = values.getAsLong("_id");

                        // Connectivity is checked again before each command. If it is lost, the
                        // whole pass ends and the remaining rows stay queued.
                        if (!EngineNotifier.isNetworkConnected(context))
                            return;

                        // have a try..
                        String selection = "_id=" + itemRowId;
                        if (claimItems(context, folderKind, selection)) {
                            int tryCount = 0;
                            final Intent intent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED");
                            intent.putExtra("StatusCode", 1);
                            intent.putExtra("FolderRowId", folderRowId);
                            intent.putExtra("CurrentPos", currPos++);
                            intent.putExtra("TotalCount", totalCount);
                            intent.putExtra("FolderKind", folderKind);
                            context.sendBroadcast(intent);

                            int errorCode = controller.syncItems(folderKind, folderId);
                            // STARTED has already gone out with StatusCode 1, so this overwrite
                            // makes only the DONE or FAILED broadcast carry the real code.
                            intent.putExtra("StatusCode", errorCode);

                            try {
                                tryCount = recordSyncResult(context, folderKind, "_id=" + itemRowId, errorCode);
                            } catch (SyncException e) {
                                // Too many failures: suspend the auto sync of this folder.
                                EventLog.logError(context, TAG, "SyncItems failed..." + errorCode);
                                values = new ContentValues();
                                values.put("auto_sync", 2);
                                // Only folders currently in mode 1 change, so n counts actual
                                // transitions and the warning is logged once for each change.
                                int n = resolver.update(folderUri, values, "folder_id=? AND auto_sync=1", new String[]{folderId});
                                if (n > 0)
                                    EventLog.logWarning(context, TAG, "SyncMode: AUTO -> SUSPENDED - folderId:" + folderId);
                            }

                            if (errorCode == 1) {
                                context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE"));

                                // clear filter dirty flag if the sync succeeded.
                                values = new ContentValues();
                                values.put("filter_dirty", 0);
                                resolver.update(folderUri, values, AttachmentStatusListener.folderIdSelection(folderId), null);
                            }
                            else {
                                // tryCount stays 0 when recordSyncResult threw or when the code
                                // took its delete or -7 path. Otherwise it is the stored count
                                // plus one.
                                intent.putExtra("TryCount", tryCount);
                                context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED"));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * This function sends at most one message among the locally stored messages in the OUTBOX folder.
     *
     * @return true if a send attempt was made and its result recorded.
     */
    private boolean sendOutboxMessage() {
        ContentResolver resolver = context.getContentResolver();
        long commandRowId = -1, messageRowId = -1;
        Uri outboxUri = FolderHelper.itemsUri(2);
        // Only the first command 101 row is read, so each processCommands pass sends at most one
        // message and the others wait for later passes.
        Cursor cursor = resolver.query(outboxUri, new String[] {"_id", "item_rowid"},
                "command=101",
                null/*selectionArgs*/, null/*sortOrder*/);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    commandRowId = cursor.getLong(0);
                    messageRowId = cursor.getLong(1);
                }
            } finally {
                cursor.close();
            }
        }

        // Make sure we have at least one command to process.
        if (commandRowId <= 0 || messageRowId <= 0) return false;

        // check if the command is valid?
        ContentValues values = MailMessageQueries.queryValues(resolver, new String[] {"folder_type"}, messageRowId);
        // A command whose message row is gone, or whose folder_type is not 6, is deleted without
        // being sent, so it cannot block later commands.
        if (values == null || values.getAsInteger("folder_type").intValue() != 6) {
            resolver.delete(outboxUri, "_id=" + commandRowId, null/*selectionArgs*/);
            EventLog.logWarning(context, "SendMail", "The message is not located in the outbox.");
            return false;
        }

        // If no network connectivity, do nothing.
        if (!EngineNotifier.isNetworkConnected(context)) return false;

        String selection = "_id=" + commandRowId;
        // The send runs only if the command row is still there when it is claimed.
        if (claimItems(context, 2, selection)) {
            int errorCode = SyncControllerService.sendMail(context, messageRowId);
            try {
                recordSyncResult(context, 2, "_id=" + commandRowId, errorCode);
                // On code 1 the message row itself is deleted as well as the command, then
                // observers and folder counts are refreshed.
                if (errorCode == 1) {
                    // remove from outbox
                    resolver.delete(MailMessageQueries.contentUri, "_id=" + messageRowId, null/*selectionArgs*/);

                    // Refresh folder list.
                    resolver.notifyChange(MailMessageQueries.contentUri, null/*observer*/);
                    EngineNotifier.refreshFolderCounts(context);
                }
                // The method reports true once a result was recorded without an exception, whether
                // or not the send succeeded.
                return true;
            } catch (SyncException e) {
                // Move from the outbox to draft folder.
                ContentValues values2 = new ContentValues();
                values2.put("folder_id", com.rentebex.mail.engine.FolderHelper.getDraftFolderId(resolver));
                resolver.update(MailMessageQueries.contentUri, values2, "_id=" + messageRowId, null/*selectionArgs*/);

                // Update folder counts.
                EngineNotifier.refreshFolderCounts(context);

                // Notify the error to the user.
                EventLog.logError(context, TAG, "SendMail failed..." + errorCode);
                EngineNotifier.showWarningNotification(context, context.getString(R.string.noti_sending_failed_title),
                        EngineNotifier.getErrorMessage(context, errorCode));
            }
        }
        return false;
    }

    /**
     * Gathers every command 402 row for one source and destination pair, claims them together by
     * _id, and runs a single MoveItemsOperation for all of their item ids. One result is then
     * recorded for the whole batch. When dstFolderId is null, no operation runs and code 0 is
     * recorded, which takes the retry path of recordSyncResult.
     */
    private void moveItemsToFolder(int folderKind, String srcFolderId, String dstFolderId) {
        // Grab a handle to the content provider.
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(FolderHelper.itemsUri(folderKind), new String[] {"_id", "item_id"},
                "command=402 AND folder_id=? AND arg1=?",
                new String[] {srcFolderId, dstFolderId}, null/*sortOrder*/);

        // Both arrays are assigned only on the path that carries on past the try; every other path
        // returns, so they are set before use.
        long rowIds[];
        String itemIds[];
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rowIds = new long[cursor.getCount()];
                    itemIds = new String[cursor.getCount()];
                    // One slot is filled per row, and the loop stops when moveToNext fails, so i
                    // never passes getCount()-1.
                    for (int i = 0; ; i++) {
                        rowIds[i] = cursor.getLong(0);
                        itemIds[i] = cursor.getString(1);
                        if (!cursor.moveToNext()) break;
                    }
                }
                else return;
            } finally {
                cursor.close();
            }
        } else
            return;

        // make a try
        StringBuilder b = new StringBuilder();
        EngineNotifier.appendLongs(b, rowIds);
        // The claim and the result recording both use these command row ids, so the whole batch is
        // handled as one unit.
        String selection = "_id IN (" + b.toString() + ")";

        if (claimItems(context, folderKind, selection)) {
            int errorCode = 0;
            if (dstFolderId != null) {
                MoveItemsOperation ope = new MoveItemsOperation(context, folderKind, srcFolderId, itemIds, dstFolderId);
                errorCode = ope.run();
            }
            try {
                recordSyncResult(context, folderKind, selection, errorCode);
            } catch (SyncException e) {
                EventLog.logError(context, TAG, "MoveItems failed..." + errorCode);
                // Notify the error to the user.
                EngineNotifier.showWarningNotification(context, context.getString(R.string.noti_moving_failed_title),
                        EngineNotifier.getErrorMessage(context, errorCode));
            }
        }
    }

    /**
     * Gathers the command 401 rows of one folder (or of rows with no folder) and the distinct
     * server item ids among them. When no row has an item id, errorCode stays 1, so the rows are
     * deleted without a server call. Otherwise a single FolderSyncTask runs for all ids, and its
     * code is recorded for every row in the batch, including rows that have no id.
     */
    private void deleteItemsInFolder(int folderKind, String folderId) {
        // Grab a handle to the content provider.
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor;
        // Delete items with itemId still being empty are just abandoned.
        if (folderId != null) {
            cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                    new String[] {"_id", "item_id"},
                    "command=401 AND folder_id=?",
                    new String[]{folderId}, null/*sortOrder*/);
        }
        else {
            cursor = resolver.query(FolderHelper.itemsUri(folderKind),
                    new String[] {"_id", "item_id"},
                    "command=401 AND folder_id IS NULL", null/*selectionArgs*/, null/*sortOrder*/);
        }

        long rowIds[];
        // A set, so that duplicate item ids from several command rows reach the server only once.
        HashSet itemIdSet;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rowIds = new long[cursor.getCount()];
                    itemIdSet = new HashSet();
                    for (int i = 0; ; i++) {
                        rowIds[i] = cursor.getLong(0);
                        // Rows with a null item_id still join rowIds, so they are claimed and
                        // recorded with the batch.
                        if (!cursor.isNull(1))
                            itemIdSet.add(cursor.getString(1));

                        if (!cursor.moveToNext())
                            break;
                    }
                } else return;
            } finally {
                cursor.close();
            }
        } else return;

        // make a try
        StringBuilder b = new StringBuilder();
        EngineNotifier.appendLongs(b, rowIds);
        String selection = "_id IN (" + b.toString() + ")";

        if (claimItems(context, folderKind, selection)) {
            int errorCode = 1;
            if (itemIdSet.size() > 0) {
                String[] itemIds = (String[]) itemIdSet.toArray(new String[itemIdSet.size()]);
                FolderSyncTask op = new FolderSyncTask(context, folderKind, folderId, itemIds);
                errorCode = op.execute();
            }

            try {
                recordSyncResult(context, folderKind, selection, errorCode);
            } catch (SyncException e) {
                EventLog.logError(context, TAG, "DeleteItems failed..." + errorCode);
                // Notify the error to the user.
                EngineNotifier.showWarningNotification(context, context.getString(R.string.noti_deleting_failed_title),
                        EngineNotifier.getErrorMessage(context, errorCode));
            }
        }
    }

    /**
     * Handles command 900 rows of one folder as a single batch. It claims them, broadcasts
     * FETCH_SMIME_ITEM_STARTED with the cached item row ids, and picks AttachmentDownloader or
     * ItemFetcher by comparing the account's protocol version with SMIME_SUPPORT_VERSION. It
     * returns true whenever rows were found, even if the claim failed or the fetch failed, and
     * false only when there were none.
     */
    private static boolean fetchSmimeItems(Context context, int folderKind, String folderId) {
        Cursor cursor;

        cursor = context.getContentResolver().query(FolderHelper.itemsUri(folderKind), new String[] {"_id", "item_rowid"},
                "command=900 AND folder_id=?",
                new String[]{folderId}, null/*sortOrder*/);
        long rowIds[];
        long itemRowIds[] = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rowIds = new long[cursor.getCount()];
                    itemRowIds = new long[cursor.getCount()];

                    for (int i = 0; ; i++) {
                        rowIds[i] = cursor.getLong(0);
                        itemRowIds[i] = cursor.getLong(1);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                } else
                    return false;
            } finally {
                cursor.close();
            }
        } else
            return false;

        // Here the cursor was not null and had a first row, so both arrays hold at least one
        // entry.
        if (itemRowIds.length > 0) {
            StringBuilder b = new StringBuilder();
            EngineNotifier.appendLongs(b, rowIds);
            final String selection = "_id IN (" + b.toString() + ")";
            if (claimItems(context, folderKind, selection)) {
                int errorCode;

                final Intent intent = new Intent("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_STARTED");
                intent.putExtra("StatusCode", 1);
                intent.putExtra("ItemRowIds", itemRowIds);
                context.sendBroadcast(intent);

                try {
                    AccountStore config = AccountStore.getInstance(context);
                    ProtocolVersion protocolVersion;
                    try {
                        // An IllegalStateException from reading the version becomes
                        // ActivatedAccountNotFoundException, which the outer catch turns into code
                        // -999.
                        protocolVersion = config.getProtocolVersion();
                    } catch (IllegalStateException e) {
                        throw new ActivatedAccountNotFoundException();
                    }
                    // From SMIME_SUPPORT_VERSION on, the attachments are downloaded.
                    if (protocolVersion.compareTo(ProtocolVersion.SMIME_SUPPORT_VERSION) >= 0) {
                        final AttachmentDownloader op = new AttachmentDownloader(context, folderKind, itemRowIds);
                        errorCode = op.fetchAttachments();
                    } else {
                        // 上位バージョン以外では従来通り
                        final ItemFetcher op = new ItemFetcher(context, folderKind, itemRowIds);
                        errorCode = op.fetchItems();
                    }
                } catch (ActivatedAccountNotFoundException e) {
                    EventLog.logError(context, TAG, "FetchSMIMEItems failed..." + e.getMessage());
                    // -999 is not one of the codes that recordSyncResult deletes, so it counts as
                    // a retry and the rows stay queued.
                    errorCode = -999;
                } catch (IllegalStateException e) {
                    EventLog.logError(context, TAG, "FetchSMIMEItems failed..." + e.getMessage());
                    errorCode = -999;
                }

                // Only the DONE or FAILED broadcast carries this final code, because STARTED went
                // out earlier with 1.
                intent.putExtra("StatusCode", errorCode);
                try {
                    recordSyncResult(context, folderKind, selection, errorCode);
                } catch (SyncException e) {
                    EventLog.logError(context, TAG, "FetchItems failed..." + errorCode);
                }

                if (errorCode == 1) {
                    context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_DONE"));
                    return true;
                }
                else {
                    context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_FAILED"));
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Follows the same batch cycle as fetchSmimeItems, for command 800 rows, using FetchBodiesTask
     * and the FETCH_MIME_ITEM actions. An IllegalStateException during the fetch is logged and
     * recorded as code -999.
     */
    private static boolean fetchMimeItems(Context context, int folderKind, String folderId) {
        Cursor cursor;

        cursor = context.getContentResolver().query(FolderHelper.itemsUri(folderKind), new String[] {"_id", "item_rowid"},
                "command=800 AND folder_id=?",
                new String[]{folderId}, null/*sortOrder*/);
        long rowIds[];
        long itemRowIds[] = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rowIds = new long[cursor.getCount()];
                    itemRowIds = new long[cursor.getCount()];

                    for (int i = 0; ; i++) {
                        rowIds[i] = cursor.getLong(0);
                        itemRowIds[i] = cursor.getLong(1);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                } else
                    return false;
            } finally {
                cursor.close();
            }
        } else
            return false;

        if (itemRowIds.length > 0) {
            StringBuilder b = new StringBuilder();
            EngineNotifier.appendLongs(b, rowIds);
            final String selection = "_id IN (" + b.toString() + ")";
            if (claimItems(context, folderKind, selection)) {
                int errorCode;

                final Intent intent = new Intent("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_STARTED");
                intent.putExtra("StatusCode", 1);
                intent.putExtra("ItemRowIds", itemRowIds);
                context.sendBroadcast(intent);

                try {
                    final FetchBodiesTask op = new FetchBodiesTask(context, folderKind, itemRowIds);
                    errorCode = op.fetchBodies();
                } catch (IllegalStateException e) {
                    EventLog.logError(context, TAG, "FetchItems failed..." + e.getMessage());
                    errorCode = -999;
                }

                intent.putExtra("StatusCode", errorCode);
                try {
                    recordSyncResult(context, folderKind, selection, errorCode);
                } catch (SyncException e) {
                    EventLog.logError(context, TAG, "FetchItems failed..." + errorCode);
                }

                if (errorCode == 1) {
                    context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_DONE"));
                    return true;
                }
                else {
                    context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_FAILED"));
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Follows the same batch cycle for command 100 rows, using MailFetchTask and the FETCH_ITEM
     * actions. No exception from execute is caught here, so one would leave the claimed rows
     * marked and propagate to the caller.
     */
    private static boolean fetchItems(Context context, int folderKind, String folderId) {
        Cursor cursor;

        cursor = context.getContentResolver().query(FolderHelper.itemsUri(folderKind), new String[] {"_id", "item_rowid"},
                "command=100 AND folder_id=?",
                new String[]{folderId}, null/*sortOrder*/);
        long rowIds[];
        long itemRowIds[] = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rowIds = new long[cursor.getCount()];
                    itemRowIds = new long[cursor.getCount()];

                    for (int i = 0; ; i++) {
                        rowIds[i] = cursor.getLong(0);
                        itemRowIds[i] = cursor.getLong(1);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                } else
                    return false;
            } finally {
                cursor.close();
            }
        } else
            return false;

        if (itemRowIds.length > 0) {
            StringBuilder b = new StringBuilder();
            EngineNotifier.appendLongs(b, rowIds);
            final String selection = "_id IN (" + b.toString() + ")";
            if (claimItems(context, folderKind, selection)) {
                int errorCode;

                final Intent intent = new Intent("com.rentebex.mail.intent.action.FETCH_ITEM_STARTED");
                intent.putExtra("StatusCode", 1);
                intent.putExtra("ItemRowIds", itemRowIds);
                context.sendBroadcast(intent);

                final MailFetchTask op = new MailFetchTask(context, folderKind, itemRowIds);
                errorCode = op.execute();

                intent.putExtra("StatusCode", errorCode);
                try {
                    recordSyncResult(context, folderKind, selection, errorCode);
                } catch (SyncException e) {
                    EventLog.logError(context, TAG, "FetchItems failed..." + errorCode);
                }

                if (errorCode == 1) {
                    context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_ITEM_DONE"));
                    return true;
                }
                else {
                    context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_ITEM_FAILED"));
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Handles command 701 rows of one folder, but unlike the other fetch handlers it claims,
     * downloads and records each row on its own. A failure therefore affects only that row. Its
     * broadcasts reuse the FETCH_ITEM actions with a one-element ItemRowIds array. It returns true
     * when any row was found.
     */
    private static boolean fetchInlineAttachments(Context context, int folderKind, String folderId) {
        final Cursor cursor = context.getContentResolver().query(FolderHelper.itemsUri(folderKind), new String[] {"_id", "item_rowid"},
                "command=701 AND folder_id=?",
                new String[]{folderId}, null/*sortOrder*/);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final long rowIds[] = new long[cursor.getCount()];
                    final long itemRowIds[] = new long[cursor.getCount()];
                    for (int i = 0; ; i++) {
                        rowIds[i] = cursor.getLong(0);
                        itemRowIds[i] = cursor.getLong(1);
                        if (!cursor.moveToNext()) break;
                    }

                    // fetch the items one by one.
                    for (int i = 0; i < cursor.getCount(); ++i) {
                        long rowId = rowIds[i];
                        long itemRowId = itemRowIds[i];
                        String selection = "_id=" + rowId;
                        if (claimItems(context, folderKind, selection)) {
                            final Intent intent = new Intent("com.rentebex.mail.intent.action.FETCH_ITEM_STARTED");
                            intent.putExtra("StatusCode", 1);
                            intent.putExtra("ItemRowIds", new long[]{itemRowId});
                            context.sendBroadcast(intent);

                            int errorCode = SyncControllerService.downloadInlineAttachments(context, itemRowId);
                            intent.putExtra("StatusCode", errorCode);
                            try {
                                recordSyncResult(context, folderKind, selection, errorCode);
                            } catch (SyncException e) {
                                EventLog.logError(context, TAG, "FetchInlineAttachments failed..." + errorCode);
                            }

                            if (errorCode == 1) {
                                context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_ITEM_DONE"));
                            }
                            else {
                                context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.FETCH_ITEM_FAILED"));
                            }
                        }
                    }
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Walks every fetch command row of the kind and routes it to a handler by its code. There is
     * one cursor entry per command row, so a folder with several rows of one code triggers its
     * handler once per row. The first call processes the whole batch, and later calls re-query
     * whatever is left. The result is true if any handler found rows.
     */
    static boolean dispatchFetchCommands(Context context, int folderKind) {
        final Cursor cursor = context.getContentResolver().query(FolderHelper.itemsUri(folderKind), new String[] {"command", "folder_id"},
                "command IN (100, 701, 800, 900) AND folder_kind=" + folderKind,
                null/*selectionArgs*/, null/*sortOrder*/);
        boolean result = false;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int type = cursor.getInt(0);
                        String folderId = cursor.getString(1);
                        if (type == 100) {
                            result |= fetchItems(context, folderKind, folderId);
                        } else if (type == 800) {
                            result |= fetchMimeItems(context, folderKind, folderId);
                        } else if (type == 900) {
                            result |= fetchSmimeItems(context, folderKind, folderId);
                        } else
                            result |= fetchInlineAttachments(context, folderKind, folderId);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Queues an outbox send for one message by inserting a command 101 row with folder kind 2
     * through EmailCommands.CONTENT_URI. The broadcast follows the insert, so the row is already
     * stored when the broadcast is sent, and it asks for immediate running.
     */
    static void enqueueSendMail(Context context, long mailRowId) {
        ContentValues values = new ContentValues();
        values.put("command", 101);
        values.put("folder_kind", 2);
        values.put("item_rowid", mailRowId);
        context.getContentResolver().insert(EmailCommands.CONTENT_URI, values);

        Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("FolderKind", 2);
        intent.putExtra("RunImmediately", true);
        context.sendBroadcast(intent);
    }

    /**
     * Queues a command 0 folder sync, with max_try_count 10, for each known folder among
     * folderIds, writing into the command table of that folder's own kind. Without an active
     * account or a ready mailbox it returns silently and queues nothing.
     */
    static void enqueueFolderSync(Context context, String[] folderIds) {
        AttachmentStatusListener statusListener;
        try {
            AccountStore config = AccountStore.getInstance(context);
            statusListener = config.getDatabase().getSession();
        } catch (ActivatedAccountNotFoundException e) {
            return;
        } catch (MailboxNotReadyException e) {
            return;
        }

        Cursor cursor = statusListener.queryAllFolders(new String[]{"folder_kind", "folder_id"}, AttachmentStatusListener.folderIdInSelection(folderIds), null/*sortOrder*/);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // One ContentValues is reused. Every key is put again on each pass, so no
                    // value from the previous folder carries over.
                    final ContentValues values = new ContentValues();
                    do {
                        int folderKind = cursor.getInt(0);
                        String folderId = cursor.getString(1);
                        values.put("command", 0);
                        values.put("folder_kind", folderKind);
                        values.put("folder_id", folderId);
                        values.put("max_try_count", 10);
                        context.getContentResolver().insert(FolderHelper.itemsUri(folderKind), values);
                    } while (cursor.moveToNext());

                    // Sent once, without a FolderKind extra, and only when at least one folder
                    // matched.
                    Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                    context.sendBroadcast(intent);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Queues a command 0 row for the folder of each given item row, with max_try_count 10. Ids
     * whose lookup returns nothing are logged and left out. For example, if three ids are given
     * and the second is missing, i ends at 2 and copyOf keeps the two filled entries. An empty or
     * null id array returns before any query.
     */
    static void enqueueSyncItems(Context context, int folderKind, long[] itemRowIds, boolean runImmediately) {
        if (itemRowIds == null || itemRowIds.length <= 0) return;

        ContentResolver resolver = context.getContentResolver();
        ContentValues[] rows = new ContentValues[itemRowIds.length];
        String[] projection = new String[]{"folder_id"};
        int i = 0;
        for (long rowId : itemRowIds) {
            ContentValues folderInfo = AttachmentStatusListener.queryValues(resolver, folderKind, projection, "_id=" + rowId, null/*selectionArgs*/);
            if (folderInfo == null) {
                EventLog.logError(context, TAG, "enqueueSyncItems : Null folderInfo fetched...");
            } else {
                rows[i] = new ContentValues();
                rows[i].put("command", 0);
                rows[i].put("folder_kind", folderKind);
                rows[i].put("folder_id", folderInfo.getAsString("folder_id"));
                rows[i].put("max_try_count", 10);
                ++i;
            }
        }
        // If every lookup failed, an empty array is inserted and the broadcast below is still
        // sent.
        context.getContentResolver().bulkInsert(FolderHelper.itemsUri(folderKind), Arrays.copyOf(rows, i));

        Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("RunImmediately", runImmediately);
        intent.putExtra("FolderKind", folderKind);
        context.sendBroadcast(intent);
    }

    /**
     * Supported only for kind 2; any other kind throws IllegalArgumentException. It resolves the
     * destination folder_id from dstFolderRowId, then queues one command 402 row per cached item.
     * Each row uses the item's current folder as the source and the destination id as arg1.
     * processMoveCommands later groups the rows by that pair.
     */
    static void enqueueMoveItems(Context context, int folderKind, long[] itemRowIds, long dstFolderRowId) {
        switch (folderKind) {
        case 2:
            Uri messageUri = MailMessageQueries.contentUri;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = AttachmentStatusListener.queryValues(resolver, folderKind, new String[]{"folder_id"},
                    "_id=" + dstFolderRowId, null/*selectionArgs*/);
            String dstFolderId = values.getAsString("folder_id");
            Cursor cursor = resolver.query(FolderHelper.cacheUri(folderKind), new String[]{"_id", "folder_id", "item_id"}, AttachmentStatusListener.idInSelection(itemRowIds), null/*selectionArgs*/, null/*sortOrder*/);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final ContentValues[] contentValues = new ContentValues[cursor.getCount()];
                        // i advances only after moveToNext succeeds, so the last row lands in slot
                        // getCount()-1 and the array has no null entries for bulkInsert.
                        for (int i = 0; ; ) {
                            final ContentValues content = new ContentValues();
                            content.put("command", 402);
                            content.put("folder_kind", folderKind);
                            content.put("item_rowid", cursor.getLong(0));
                            content.put("folder_id", cursor.getString(1));
                            content.put("item_id", cursor.getString(2));
                            content.put("arg1", dstFolderId);
                            contentValues[i] = content;
                            if (!cursor.moveToNext()) break;
                            ++i;
                        }

                        resolver.bulkInsert(FolderHelper.itemsUri(folderKind), contentValues);

                        context.getContentResolver().notifyChange(messageUri, null/*observer*/);

                        Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", folderKind);
                        context.sendBroadcast(intent);
                    }
                } finally {
                    cursor.close();
                }
            }

            break;
        default:
            throw new IllegalArgumentException("Unsupported folder kind:" + folderKind);
        }
    }

    /**
     * Supported only for kind 2; other kinds throw IllegalArgumentException. For each cached item
     * among itemRowIds it queues the given command with max_try_count 1. It skips an item when a
     * row with the same command, kind and item_rowid already exists, so repeated requests don't
     * pile up. Observers are notified and COMMAND_QUEUED is broadcast even when nothing new was
     * inserted.
     */
    static void enqueueCommand(Context context, int folderKind, long[] itemRowIds, int command, boolean runImmediately) {

        Uri commandUri = FolderHelper.itemsUri(folderKind);
        switch (folderKind) {
        case 2:
            Uri messageUri = MailMessageQueries.contentUri;
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(FolderHelper.cacheUri(folderKind),
                    new String[]{"_id", "folder_id", "item_id"},
                    AttachmentStatusListener.idInSelection(itemRowIds), null/*selectionArgs*/,
                    null/*sortOrder*/);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final Vector contentValuesVector = new Vector();
                        do {
                            long itemRowId = cursor.getLong(0);
                            Cursor itemsCursor = resolver.query(commandUri,
                                    new String[]{"_id"},
                                    "command=" + command + " AND folder_kind=" + folderKind
                                            + " AND item_rowid=" + itemRowId,
                                    null/*selectionArgs*/, null/*sortOrder*/);
                            if (itemsCursor != null) {
                                try {
                                    if (itemsCursor.moveToFirst()) {
                                        // No command item will be queued if the item rowId exists.
                                        continue;
                                    }
                                } finally {
                                    itemsCursor.close();
                                }
                            }
                            final ContentValues content = new ContentValues();
                            content.put("command", command);
                            content.put("folder_kind", folderKind);
                            content.put("item_rowid", itemRowId);
                            content.put("folder_id", cursor.getString(1));
                            content.put("item_id", cursor.getString(2));
                            content.put("max_try_count", 1);
                            contentValuesVector.add(content);
                        } while (cursor.moveToNext());
                        // bulkInsert is skipped when every item was already queued.
                        if (contentValuesVector.size() > 0) {
                            resolver.bulkInsert(commandUri,
                                    (ContentValues[]) contentValuesVector.toArray(new ContentValues[0]));
                        }

                        context.getContentResolver().notifyChange(messageUri, null/*observer*/);

                        Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("RunImmediately", runImmediately);
                        intent.putExtra("FolderKind", folderKind);
                        context.sendBroadcast(intent);
                    }
                } finally {
                    cursor.close();
                }
            }
            break;
        default:
            throw new IllegalArgumentException("Unsupported folder kind:" + folderKind);
        }
    }

    /**
     * These four wrappers differ only in the code they pass to enqueueCommand, and
     * dispatchFetchCommands routes each code to its handler: 900 to fetchSmimeItems, 800 to
     * fetchMimeItems, 100 to fetchItems and 701 to fetchInlineAttachments.
     */
    static void enqueueFetchSmimeItems(Context context, int folderKind, long[] itemRowIds, boolean runImmediately) {
        enqueueCommand(context, folderKind, itemRowIds, 900, runImmediately);
    }

    static void enqueueFetchMimeItems(Context context, int folderKind, long[] itemRowIds, boolean runImmediately) {
        enqueueCommand(context, folderKind, itemRowIds, 800, runImmediately);
    }

    static void enqueueFetchItems(Context context, int folderKind, long[] itemRowIds, boolean runImmediately) {
        enqueueCommand(context, folderKind, itemRowIds, 100, runImmediately);
    }

    static void enqueueFetchInlineAttachments(Context context, int folderKind, long[] itemRowIds, boolean runImmediately) {
        enqueueCommand(context, folderKind, itemRowIds, 701, runImmediately);
    }

}
