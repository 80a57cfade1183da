/*
 * Creates the schema of the notes database on first open: the notes table, then the folders and
 * commands tables that FolderHelper builds for folder kind 6.
 */
package com.rentebex.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.mail.provider.FolderHelper;

/**
 * Opens the notes database: the notes table plus the folders and commands tables of kind 6.
 */
class NotesDbHelper extends SQLiteOpenHelper {
    final EasNotesProvider provider;

    public NotesDbHelper(EasNotesProvider provider, Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (folder_id,item_id) rejects a second row for the same server item in one folder.
        // SQLite treats NULLs as distinct, so rows without an item_id never clash with each other.
        // folder_rowid defaults to -1.
        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " folder_rowid INTEGER NOT NULL DEFAULT -1, folder_id TEXT NULL, item_id TEXT NULL,"
                + " categories TEXT DEFAULT NULL, categories_index TEXT DEFAULT NULL,"
                + " sync_dirty INTEGER NOT NULL DEFAULT 0, subject TEXT, body TEXT,"
                + " body_type INTEGER DEFAULT 1, body_truncated INTEGER DEFAULT 0, estimated_size INTEGER,"
                + " message_class TEXT, last_modified_date TEXT, UNIQUE (folder_id,item_id));");
        FolderHelper.createSyncTables(db, 6, "notes");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
