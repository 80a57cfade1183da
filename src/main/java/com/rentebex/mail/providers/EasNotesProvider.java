/*
 * Backs a notes content provider with a SQLite database holding folders, notes and a commands
 * queue, addressed by URIs under the eas_notes authority. Every public entry point runs the URI
 * through the shared UriMatcher and branches on the match code to pick a table and, for
 * single-item paths, an `_id` filter. When FolderHelper.isServerQuery reports false, note writes
 * set `sync_dirty` and note deletes become queued commands rows. After such changes a
 * COMMAND_QUEUED broadcast is sent, and resolver change notifications let cursors from query
 * refresh.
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
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.provider.EasNoteCommands;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.FolderHelper;

public final class EasNotesProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    /**
     * Shared by every method and filled once in the static block; a URI that matches no pattern
     * yields NO_MATCH, which getType, update, delete and query reject with
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    private static final int FOLDERS = 101;
    private static final int FOLDER_ID = 102;
    private static final int COMMANDS = 11;
    private static final int NOTE = 201;
    private static final int NOTE_ID = 203;

    private static final String COMMAND_NOTIFICATION_ACTION = "com.rentebex.mail.intent.action.COMMAND_QUEUED";

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.rentebex.mail.providers.eas_notes", "folders", FOLDERS);
        // The `#` wildcard matches only a numeric segment, so path segment 1 is always digits when
        // later code pastes it into an `_id=` clause.
        uriMatcher.addURI("com.rentebex.mail.providers.eas_notes", "folders/#", FOLDER_ID);
        uriMatcher.addURI("com.rentebex.mail.providers.eas_notes", "commands", COMMANDS);
        uriMatcher.addURI("com.rentebex.mail.providers.eas_notes", "notes", NOTE);
        uriMatcher.addURI("com.rentebex.mail.providers.eas_notes", "notes/#", NOTE_ID);
    }

    @Override
    public boolean onCreate() {
        // The helper opens lazily: each method calls getWritableDatabase or getReadableDatabase
        // when it runs, so returning true here does not mean the database has been opened.
        this.dbHelper = new NotesDbHelper(this, getContext(), "notes.db", null, 2);

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Collection paths map to `vnd.android.cursor.dir` types and `/#` paths to
        // `vnd.android.cursor.item` types; commands has no single-item form.
        switch (uriMatcher.match(uri)) {
        case FOLDERS:
            return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_notes.folders";
        case FOLDER_ID:
            return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_notes.folders";
        case COMMANDS:
            return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_notes.commands";
        case NOTE:
            return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_notes.notes";
        case NOTE_ID:
            return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_notes.notes";
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = insertRow(uri, values);
        // A null URI means no row was written, for example an unmatched URI or a failed db.insert,
        // so the caller gets an exception instead of a silent null.
        if (newUri == null) {
            Log.e("EasNotesProvider", values.toString());
            throw new SQLException("Failed to insert row into: " + uri);
        }

        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (db != null && values != null) {
            // All rows go into one transaction, so they become visible together and an exception
            // from any row rolls them all back.
            db.beginTransaction();
            try {
                int len = values.length;
                for (int i = 0; i < len; i++) {
                    insertRow(uri, values[i]);
                }
                db.setTransactionSuccessful();
                // The count is the array length whether or not each insertRow call actually
                // produced a row, and the method returns 0 without notifying when the database or
                // the array is null.
                numInserted = len;
            } finally {
                db.endTransaction();
            }
        }
        if (numInserted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return numInserted;
    }

    private Uri insertRow(Uri uri, ContentValues values) {
        Uri newUri = null;

        // A null values argument is replaced by an empty set so the put calls below cannot fail on
        // it.
        values = values != null ? values : new ContentValues();

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        long id = -1;
        switch (uriMatcher.match(uri)) {
        case FOLDERS:
            id = db.insert("folders", null, values);
            break;
        case COMMANDS:
            // Commands inserts require a `command` value; if it is missing, unboxing the null
            // Integer throws.
            int command = values.getAsInteger("command").intValue();
            switch (command) {
            // Command 400 is answered with the commands URI without writing any row, so id stays
            // -1.
            case 400:
                newUri = EasNoteCommands.CONTENT_URI;
                break;
            default:
                id = db.insert("commands", null, values);
                newUri = EasNoteCommands.CONTENT_URI;
            }
            break;
        case NOTE:
            // Category indexing runs before the insert so the values written already carry
            // whatever FolderHelper sets.
            FolderHelper.assignCategoryIndex(getContext(), values);

            if (FolderHelper.isServerQuery(uri)) {
                id = db.insert("notes", null, values);
            } else {
                // Local changes are marked dirty and a sync is requested
                values.put("sync_dirty", 1);
                id = db.insert("notes", null, values);
                Intent intent = new Intent();
                intent.setAction(COMMAND_NOTIFICATION_ACTION);
                intent.putExtra("FolderKind", 6);
                getContext().sendBroadcast(intent);
            }

            break;
        default:
            break;
        }
        // For commands, newUri is always set in the switch, so this branch only adds an id for
        // folders and notes. For example, inserting into notes with new row id 12 returns
        // notes/12. An id of -1 from a failed insert leaves newUri null.
        if ((uriMatcher.match(uri) != COMMANDS || (newUri == null)) && (id > 0L))
            newUri = ContentUris.withAppendedId(uri, id);
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int len = 0;
        switch (uriMatcher.match(uri)) {
        case FOLDERS:
            len = db.update("folders", values, selection, selectionArgs);
            break;
        case FOLDER_ID:
            // The row id comes from the path and any caller selection is ANDed in parentheses, so
            // an OR inside it cannot widen the match. For example, folders/7 with `name=?` becomes
            // `_id=7 AND (name=?)`.
            len = db
                    .update("folders", values,
                            "_id="
                                    + uri.getPathSegments().get(1)
                                    + (!TextUtils.isEmpty(selection) ? new StringBuilder(" AND (")
                                            .append(selection).append(")").toString() : ""),
                            selectionArgs);
            break;
        case NOTE:
            FolderHelper.assignCategoryIndex(getContext(), values);

            if (FolderHelper.isServerQuery(uri)) {
                len = db.update("notes", values, selection, selectionArgs);
            } else {
                // The dirty flag is put into the same values so it is set only on rows the
                // selection updates. The broadcast is sent only if at least one row changed.
                values.put("sync_dirty", 1);
                len = db.update("notes", values, selection, selectionArgs);
                if (len > 0) {
                    Intent intent = new Intent();
                    intent.setAction(COMMAND_NOTIFICATION_ACTION);
                    intent.putExtra("FolderKind", 6);
                    getContext().sendBroadcast(intent);
                }
            }

            break;
        case NOTE_ID:
            FolderHelper.assignCategoryIndex(getContext(), values);

            if (FolderHelper.isServerQuery(uri)) {
                // This uses the same `_id` plus parenthesised selection form as FOLDER_ID, applied
                // to notes/#, with or without the dirty flag.
                len = db
                        .update("notes",
                                values,
                                "_id="
                                        + uri.getPathSegments().get(1)
                                        + (!TextUtils.isEmpty(selection) ? new StringBuilder(
                                                " AND (").append(selection).append(")").toString()
                                                : ""), selectionArgs);
            } else {
                values.put("sync_dirty", 1);
                len = db
                        .update("notes",
                                values,
                                "_id="
                                        + uri.getPathSegments().get(1)
                                        + (!TextUtils.isEmpty(selection) ? new StringBuilder(
                                                " AND (").append(selection).append(")").toString()
                                                : ""), selectionArgs);
                if (len > 0) {
                    Intent intent = new Intent();
                    intent.setAction(COMMAND_NOTIFICATION_ACTION);
                    intent.putExtra("FolderKind", 6);
                    getContext().sendBroadcast(intent);
                }
            }

            break;
        case COMMANDS:
            len = db.update("commands", values, selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers of the exact URI are notified only when rows changed.
        if (len > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return len;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int len = 0;
        Uri notifyNoteUri = null;
        switch (uriMatcher.match(uri)) {
        case FOLDERS:
            table = "folders";
            len = db.delete(table, selection, selectionArgs);
            // Deleting folders also notifies the notes URI so note observers re-query.
            notifyNoteUri = EasNotes.notes;
            break;
        case FOLDER_ID:
            table = "folders";
            len = db
                    .delete(table,
                            "_id="
                                    + uri.getPathSegments().get(1)
                                    + (!TextUtils.isEmpty(selection) ? new StringBuilder(" AND (")
                                            .append(selection).append(")").toString() : ""),
                            selectionArgs);
            notifyNoteUri = EasNotes.notes;
            break;
        case NOTE:
            if (FolderHelper.isServerQuery(uri)) {
                table = "notes";
                len = db.delete(table, selection, selectionArgs);
            } else {
                // Client-side deletes leave the notes rows in place. The returned count is the
                // number of matching notes for which commands were queued.
                len = queueCommands(db, 6, selection, selectionArgs);
            }

            break;
        case NOTE_ID:
            if (FolderHelper.isServerQuery(uri)) {
                table = "notes";
                len = db.delete(table, "_id=" + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(selection) ? new StringBuilder(" AND (").append(
                                selection).append(")").toString() : ""), selectionArgs);
            } else {
                len = queueCommands(db, 6, "_id=" + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(selection) ? new StringBuilder(" AND (").append(
                                selection).append(")").toString() : ""), selectionArgs);
            }

            break;
        case COMMANDS:
            table = "commands";
            len = db.delete(table, selection, selectionArgs);

            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Unlike update, this notifies even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        if (notifyNoteUri != null) {
            getContext().getContentResolver().notifyChange(notifyNoteUri, null);
        }

        return len;
    }

    // Queues command 401 for each matching note instead of deleting the rows directly
    private int queueCommands(SQLiteDatabase db, int folderKind, String selection,
            String[] selectionArgs) {
        // Only `_id`, `folder_id` and `item_id` are read, by column positions 0, 1 and 2, which
        // the values below depend on.
        Cursor cur = db.query("notes",
                new String[] {
                        "_id", "folder_id", "item_id"
                }, selection, selectionArgs, null, null,
                null);
        int len = 0;
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();

                        values.put("command", Integer.valueOf(401));
                        values.put("folder_kind", Integer.valueOf(folderKind));
                        values.put("item_rowid", Long.valueOf(cur.getLong(0)));
                        values.put("folder_id", cur.getString(1));
                        values.put("item_id", cur.getString(2));

                        // Each insert returns its own result, so one failed command row does not
                        // stop the loop, and the loop does not run inside an explicit transaction.
                        db.insert("commands", null, values);
                    } while (cur.moveToNext());
                    // The broadcast goes out once per call, after all commands are inserted, and
                    // only if the cursor had at least one row.
                    Intent intent = new Intent();
                    intent.setAction(COMMAND_NOTIFICATION_ACTION);
                    intent.putExtra("FolderKind", folderKind);
                    getContext().sendBroadcast(intent);
                }
                // An empty match returns 0 with no broadcast, and the cursor is closed on every
                // path by the finally block.
                len = cur.getCount();
            } finally {
                cur.close();
            }
        }
        return len;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case FOLDERS:
            qb.setTables("folders");
            break;
        case FOLDER_ID:
            qb.setTables("folders");
            // The builder's appendWhere is combined with the caller's selection, so notes/5 with
            // `title=?` only ever returns row 5 if it matches.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        case COMMANDS:
            qb.setTables("commands");
            break;
        case NOTE:
            qb.setTables("notes");
            break;
        case NOTE_ID:
            qb.setTables("notes");
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Cursor cur = null;
        if (db != null) {
            try {
                cur = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                if (cur != null) {
                    // Tying the cursor to the requested URI lets the notifyChange calls in insert,
                    // update and delete prompt observers to reload.
                    cur.setNotificationUri(getContext().getContentResolver(), uri);
                }
            } catch (Exception ex) {
                // Any query failure is printed and swallowed, so callers receive null instead of
                // an exception.
                ex.printStackTrace();
            }
        }

        return cur;
    }
}
