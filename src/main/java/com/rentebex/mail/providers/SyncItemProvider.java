/*
 * Maps content URIs of one authority to the item, folders and commands tables, and runs SQL on the
 * helper a subclass sets in onCreate. Subclasses add URIs to the shared matcher and widen tableOf
 * for them. Item inserts and updates go through assignCategoryIndex, then beforeWrite, then the
 * write, then afterWrite. Item deletes from the device become queued commands rather than plain
 * deletes, and writes notify the URI they touched.
 */
package com.rentebex.mail.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.provider.FolderHelper;

/**
 * Base of the tasks and contacts providers: one item table with its folders and commands tables.
 * A change without SERVER=1 comes from the device: it is marked sync_dirty and a local delete
 * queues command 401; both broadcast COMMAND_QUEUED with the folder kind.
 */
abstract class SyncItemProvider extends ContentProvider {
    /**
     * Match codes; a subclass must pick other values for the URIs it adds.
     */
    static final int COMMANDS = 11;
    static final int FOLDERS = 101;
    static final int FOLDER_ID = 102;
    static final int ITEMS = 201;
    static final int ITEM_ID = 203;

    /**
     * Null until the subclass's onCreate assigns it; query, insert, update and delete all read
     * from it.
     */
    SQLiteOpenHelper dbHelper;
    final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    final String authority;
    final String path;
    final String table;
    final int folderKind;

    SyncItemProvider(String authority, String path, String table, int folderKind) {
        this.authority = authority;
        this.path = path;
        this.table = table;
        this.folderKind = folderKind;
        uriMatcher.addURI(authority, "commands", COMMANDS);
        uriMatcher.addURI(authority, "folders", FOLDERS);
        uriMatcher.addURI(authority, "folders/#", FOLDER_ID);
        uriMatcher.addURI(authority, path, ITEMS);
        uriMatcher.addURI(authority, path + "/#", ITEM_ID);
    }

    /** The table behind a matched URI. */
    String tableOf(Uri uri, int match) {
        // A URI the matcher does not know falls through to the exception, so an operation on it
        // fails before touching the database.
        switch (match) {
        case COMMANDS:
            return "commands";
        case FOLDERS:
        case FOLDER_ID:
            return "folders";
        case ITEMS:
        case ITEM_ID:
            return table;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /** Called before an item row is written. */
    void beforeWrite(Uri uri, ContentValues values) {
    }

    /** Called after an item row is inserted or items are updated. */
    void afterWrite(Uri uri, long id, ContentValues values) {
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        // Example: a URI ending in folders/3 gives vnd.android.cursor.item/vnd. followed by the
        // authority and .folders.
        return (match == ITEM_ID || match == FOLDER_ID ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.")
                + authority + "." + tableOf(uri, match);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = uriMatcher.match(uri);
        String table = tableOf(uri, match);
        // For a single-row URI the id from the path becomes the first argument, ahead of the
        // caller's own.
        if (match == ITEM_ID || match == FOLDER_ID) {
            selectionArgs = idArgs(uri, selectionArgs);
            selection = idWhere(selection);
        }
        Cursor cur = dbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Lets the cursor refresh when notifyChange is later called on this URI.
        cur.setNotificationUri(getContext().getContentResolver(), uri);
        return cur;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = values != null ? values : new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        long id;
        // Command 400 is answered with id 0, and nothing is written or notified.
        if (match == COMMANDS && Integer.valueOf(400).equals(values.getAsInteger("command"))) {
            // command 400 is not stored here
            return ContentUris.withAppendedId(uri, 0);
        } else if (match == ITEMS) {
            boolean local = !FolderHelper.isServerQuery(uri);
            // Category indexing and beforeWrite run first, and sync_dirty is put last, so a hook
            // cannot clear it on a device write.
            FolderHelper.assignCategoryIndex(getContext(), values);
            beforeWrite(uri, values);
            if (local) {
                values.put("sync_dirty", 1);
            }
            id = db.insert(table, null, values);
            // afterWrite and the broadcast run only when SQLite reports a row id; insert returns
            // -1 on failure.
            if (id > 0) {
                afterWrite(uri, id, values);
                if (local) {
                    commandQueued();
                }
            }
        } else {
            // Folder and command rows are inserted as given, without dirty marking or broadcast.
            id = db.insert(tableOf(uri, match), null, values);
        }
        if (id <= 0) {
            // This also catches a failed folder or command insert.
            throw new SQLException("Failed to insert row into: " + uri);
        }
        Uri newUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        String table = tableOf(uri, match);
        if (match == ITEM_ID || match == FOLDER_ID) {
            selectionArgs = idArgs(uri, selectionArgs);
            selection = idWhere(selection);
        }
        int len;
        if (match == ITEMS || match == ITEM_ID) {
            boolean local = !FolderHelper.isServerQuery(uri);
            FolderHelper.assignCategoryIndex(getContext(), values);
            beforeWrite(uri, values);
            if (local) {
                values.put("sync_dirty", 1);
            }
            len = db.update(table, values, selection, selectionArgs);
            if (len > 0) {
                // Several rows may match, so -1 stands for no single id.
                afterWrite(uri, -1, values);
                if (local) {
                    commandQueued();
                }
            }
        } else {
            len = db.update(table, values, selection, selectionArgs);
        }
        // Observers hear of an update only when a row changed.
        if (len > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return len;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        String table = tableOf(uri, match);
        if (match == ITEM_ID || match == FOLDER_ID) {
            selectionArgs = idArgs(uri, selectionArgs);
            selection = idWhere(selection);
        }
        int len;
        // A device-side item delete queues commands instead of deleting here. A server delete
        // (SERVER=1), or a folder or command delete, removes rows at once.
        if ((match == ITEMS || match == ITEM_ID) && !FolderHelper.isServerQuery(uri)) {
            len = queueDeletes(db, selection, selectionArgs);
        } else {
            len = db.delete(table, selection, selectionArgs);
        }
        // Unlike update, delete notifies even when nothing matched.
        getContext().getContentResolver().notifyChange(uri, null);
        // The base item URI is notified as well, so item lists reload.
        if (match == FOLDERS || match == FOLDER_ID) {
            // the folders' items are deleted with them
            getContext().getContentResolver().notifyChange(
                    Uri.parse("content://" + authority + "/" + path), null);
        }
        return len;
    }

    // Queues command 401 for each matching item; the commandsDeleteItem trigger drops the row
    private int queueDeletes(SQLiteDatabase db, String selection, String[] selectionArgs) {
        // Only the columns the command rows need are read; the selection is the caller's, already
        // narrowed by id for ITEM_ID.
        Cursor cur = db.query(table, new String[] { "_id", "folder_id", "item_id" }, selection,
                selectionArgs, null, null, null);
        try {
            while (cur.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("command", 401);
                values.put("folder_kind", folderKind);
                values.put("item_rowid", cur.getLong(0));
                values.put("folder_id", cur.getString(1));
                values.put("item_id", cur.getString(2));
                db.insert("commands", null, values);
            }
            // One broadcast covers the whole batch, and none is sent when nothing matched.
            if (cur.getCount() > 0) {
                commandQueued();
            }
            // The count is the number of commands queued, which delete reports as the rows
            // deleted.
            return cur.getCount();
        } finally {
            cur.close();
        }
    }

    void commandQueued() {
        // The FolderKind extra carries this provider's folder kind, such as 5 for tasks.
        Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("FolderKind", folderKind);
        getContext().sendBroadcast(intent);
    }

    static String idWhere(String selection) {
        // Example: selection folder_id=? becomes _id=? AND (folder_id=?); the parentheses keep an
        // OR in the caller's selection from escaping the id test.
        return "_id=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    static String[] idArgs(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getPathSegments().get(1);
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }
}
