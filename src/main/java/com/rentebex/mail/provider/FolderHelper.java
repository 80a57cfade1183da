/*
 * Static helpers shared by the sync content provider. A folder type code is mapped to a folder
 * kind number (1–7) by folderKindOf, and kinds 1–6 are then mapped to their folders, commands and
 * cached-items URIs, which the query helpers read through a ContentResolver. The SQLite helpers
 * build or upgrade the schema for one kind: a folders table, a commands queue and triggers that
 * tie both to a cache table named by the caller. The remaining helpers read flags from URI query
 * parameters, check the account's protocol version, and turn a newline-separated category list
 * into an index string, creating categories that do not exist yet.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.providers.helper.FolderColorCache;

import java.util.Random;

public class FolderHelper {

    private static final String tag = FolderHelper.class.getSimpleName();

    /**
     * Starts the sync UI through an implicit intent action. NEW_TASK lets the call work from a
     * Context that is not an Activity, and SINGLE_TOP reuses the activity when it is already on
     * top.
     */
    public static void startSyncActivity(Context srcContext) {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.mail.intent.action.START_SYNC_UI");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        srcContext.startActivity(intent);
    }

    /**
     * A URI counts as a server query only when its SERVER parameter is exactly "1"; any other
     * value, or no parameter, gives false. MessageColumns.serverUri carries this flag.
     */
    public static boolean isServerQuery(Uri uri) {
        return "1".equals(uri.getQueryParameter("SERVER"));
    }

    /**
     * Same test as isServerQuery, applied to the REMOVE parameter.
     */
    public static boolean isRemoveQuery(Uri uri) {
        return "1".equals(uri.getQueryParameter("REMOVE"));
    }

    /**
     * The predicates are tried in a fixed order and the first match wins, so a type that several
     * predicates accept gets the earlier kind; mail is tested before default. A type that no
     * predicate accepts gives -1. Both -1 and kind 7 make foldersUri, itemsUri and cacheUri return
     * null.
     */
    public static int folderKindOf(int folderType) {
        int folderKind = -1;
        if(EventTypes.isMailType(folderType))
            folderKind = 2;
        else if(EventTypes.isContactType(folderType))
            folderKind = 3;
        else if(EventTypes.isCalendarType(folderType))
            folderKind = 4;
        else if(EventTypes.isTaskType(folderType))
            folderKind = 5;
        else if(EventTypes.isNoteType(folderType))
            folderKind = 6;
        else if(EventTypes.isJournalType(folderType))
            folderKind = 7;
        else if(EventTypes.isDefaultType(folderType))
            folderKind = 1;
            
        return folderKind;
    }

    /**
     * Kinds 1 and 2 share the mail folders URI, and kinds 3–6 each have their own. Kind 7, -1 and
     * any other value give null, so callers must check for null before querying.
     */
    public static Uri foldersUri(int folderKind) {
        Uri foldersUri = null;
        switch(folderKind) {
            case 1:
            case 2:
                foldersUri = FolderContract.folders;
                break;
            case 3:
                foldersUri = EasContactFolders.folders;
                break;
            case 4:
                foldersUri = EasCalendarFolders.CONTENT_URI;
                break;
            case 5:
                foldersUri = EasTaskFolders.folders;
                break;
            case 6:
                foldersUri = EasNoteFolders.folders;
                break;
            default:
                break;
        }

        return foldersUri;
    }

    /**
     * Uses the same kind mapping as foldersUri, but for the command tables. Because kinds 1 and 2
     * resolve to one commands URI here, callers that need to tell them apart must also filter on
     * folder_kind.
     */
    public static Uri itemsUri(int folderKind) {
        Uri itemsUri = null;
        switch(folderKind) {
            case 1:
            case 2:
                itemsUri = EmailCommands.CONTENT_URI;
                break;
            case 3:
                itemsUri = EasContactCommands.CONTENT_URI;
                break;
            case 4:
                itemsUri = EasCalendarCommands.CONTENT_URI;
                break;
            case 5:
                itemsUri = EasTaskCommands.CONTENT_URI;
                break;
            case 6:
                itemsUri = EasNoteCommands.CONTENT_URI;
                break;
            default:
                break;
        }

        return itemsUri;
    }

    /**
     * Maps a kind to the URI of its cached items. Kinds 1 and 2 both resolve to
     * MessageColumns.contentUri, and kinds outside 1–6 give null.
     */
    public static Uri cacheUri(int folderKind) {
        Uri cacheUri = null;
        switch(folderKind) {
            case 1:
            case 2:
                cacheUri = MessageColumns.contentUri;
                break;
            case 3:
                cacheUri = EasContacts.contacts;
                break;
            case 4:
                cacheUri = EasCalendars.calendars;
                break;
            case 5:
                cacheUri = EasTasks.tasks;
                break;
            case 6:
                cacheUri = EasNotes.notes;
                break;
            default:
                break;
        }

        return cacheUri;
    }

    /**
     * Reads only the first matching folder row and copies each projected column into ContentValues
     * as a string, so numeric columns come back as text. Returns null when the kind has no folders
     * URI, the query returns no cursor, or no row matches. projection must be non-null and must
     * name columns present in the result, because each one is looked up by name.
     */
    public static ContentValues queryFirstRow(ContentResolver resolver, int folderKind,
            String[] projection, String selection, String[] selectionArgs) {
        ContentValues queryValues = null;
        Uri folders = foldersUri(folderKind);
        if (folders != null) {
            Cursor co = resolver.query(folders, projection, selection, selectionArgs, null);
            if (co != null) {
                try {
                    if (co.moveToFirst()) {
                        queryValues = new ContentValues();
                        for (String col : projection) {
                            queryValues.put(col, co.getString(co.getColumnIndex(col)));
                        }
                    }
                } finally {
                    co.close();
                }
            }
        }

        return queryValues;
    }

    /**
     * Returns the _id of the first folder whose folder_type matches, or -1 when the kind has no
     * URI or nothing matches. When several folders share a type, the provider's default order
     * decides which one is first.
     */
    public static long findFolderIdByType(ContentResolver resolver, int folderKind, int folderType) {
        long folderId = -1;
        Uri folders = foldersUri(folderKind);
        if (folders != null) {
            Cursor co = resolver.query(folders, new String[]{
                    "_id"
            }, "folder_type=" + folderType, null, null);
            if (co != null) {
                try {
                    if (co.moveToFirst()) {
                        folderId = co.getLong(0);
                    }
                } finally {
                    co.close();
                }
            }
        }

        return folderId;
    }

    /**
     * True when at least one queued command for this kind is an add (0) or an update (200) whose
     * sync_mark is 1. Kinds 1 and 2 map to the same commands URI, so the folder_kind clause is
     * what separates them.
     */
    public static boolean hasPendingCommands(ContentResolver resolver, int folderKind) {
        boolean pendingCommands = false;
        Uri items = itemsUri(folderKind);
        if(items != null) {
            Cursor co = resolver.query(items, new String[]{
                "_id"
            },
            // UPDATE & ADD FOLDER ONLY
            "command IN (0, 200)" +
            " AND sync_mark=1" +
            " AND folder_kind=" + folderKind, null, null);
            if(co != null) {
                try {
                    pendingCommands = co.getCount() > 0;
                }
                finally {
                    co.close();
                }
            }
        }

        return pendingCommands;
    }

    /**
     * True when any folder of the kind has auto_sync equal to 2. A null URI or a null cursor gives
     * false.
     */
    public static boolean hasAutoSync(ContentResolver resolver, int folderKind) {
        boolean autoSync = false;
        Uri folders = foldersUri(folderKind);
        if(folders != null) {
            Cursor co = resolver.query(folders, new String[]{
                    "_id"
                },
                "auto_sync=2", null, null);
            if (co != null) {
                try {
                    autoSync = co.getCount() > 0;
                }
                finally {
                    co.close();
                }
            }
        }

        return autoSync;
    }

    /**
     * Upgrade step for an existing item table. The table name is concatenated straight into the
     * SQL, and the ALTER fails if the column already exists.
     */
    public static void addCategoriesColumn(SQLiteDatabase db, String table) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN categories_index TEXT DEFAULT NULL ");
    }

    /**
     * Replaces commandsDeleteItem so that it deletes from the given table; the DROP lets this run
     * on a database where createSyncTables already made the trigger. Before a command 401 with
     * arg1 "0" is inserted, the trigger removes the cached row named by item_rowid.
     */
    public static void createDeleteItemTrigger(SQLiteDatabase db, String table) {
        db.execSQL("DROP TRIGGER IF EXISTS commandsDeleteItem");
        db.execSQL("CREATE TRIGGER commandsDeleteItem" +
                " BEFORE INSERT ON commands" +
                " WHEN new.command=401" +
                       " AND new.arg1=\"0\"" +
                " BEGIN" +
                   " DELETE FROM " + table + " WHERE _id=new.item_rowid;" +
                "END");
    }

    /**
     * Upgrade step that adds attempt_date with a default of 0, the same definition
     * createSyncTables uses for new databases.
     */
    public static void addAttemptDateColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folders ADD COLUMN attempt_date INTEGER DEFAULT 0");
    }

    /**
     * Upgrade step for ringtone_uri. sqlEscapeString turns the default into a quoted SQL literal,
     * and SQLite accepts NOT NULL on an added column only because that non-null DEFAULT fills the
     * existing rows.
     */
    public static void addRingtoneUriColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folders ADD COLUMN ringtone_uri TEXT NOT NULL DEFAULT " +
                DatabaseUtils.sqlEscapeString("content://settings/system/notification_sound"));
    }

    /**
     * Upgrade step that adds star_mark and installs the two triggers that keep it in line with
     * auto_sync. The same trigger SQL is repeated in createSyncTables, so a change to one must be
     * made in both. Rows already present keep star_mark 0 until their auto_sync changes.
     */
    public static void addStarMarkColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folders ADD COLUMN star_mark INTEGER NOT NULL DEFAULT 0");

        // setup triggers to update star mark column
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncInsert");
        // After a folder is inserted with auto_sync 1, sets its star_mark to 1; the row is found
        // by folder_id, which is unique in folders.
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncInsert" +
                   " AFTER INSERT ON folders" +
                   " WHEN new.auto_sync = 1" +
                   " BEGIN" +
                       " UPDATE folders" +
                       " SET star_mark = 1" +
                       " WHERE folder_id=new.folder_id" +
                       " AND new.auto_sync = 1;" +
                   " END;");
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncUpdate");
        // Fires only when auto_sync actually changes value. A new value of 1 sets star_mark to 1
        // and any other value sets it to 0, so changing auto_sync from 1 to 2 clears the star.
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncUpdate" +
                   " UPDATE OF auto_sync" +
                   " ON folders" +
                   " WHEN old.auto_sync <> new.auto_sync" +
                   " BEGIN" +
                       " UPDATE folders" +
                       " SET star_mark = 1" +
                       " WHERE folder_id=new.folder_id" +
                       " AND new.auto_sync = 1;" +
                       " UPDATE folders" +
                       " SET star_mark = 0" +
                       " WHERE folder_id=new.folder_id" +
                       " AND new.auto_sync <> 1;" +
                   " END;");
    }

    /**
     * Builds the full schema for one kind on a new database: folders, a commands queue, and
     * triggers that tie both to cacheTable, which must already exist and is concatenated into the
     * SQL. Inserting a cache row with sync_dirty 1 queues an add command (0) that carries this
     * folderKind, and a second add for the same folder_id is silently ignored. Each update that
     * sets a command's sync_mark to 0 raises its try_count by one, and once try_count reaches
     * max_try_count (default 3) the command is deleted, so three failed passes drop it. Deleting a
     * folder removes its cached items and its commands.
     */
    public static void createSyncTables(SQLiteDatabase db, int folderKind, String cacheTable) {
        // folders table
        db.execSQL("CREATE TABLE folders"
                + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "folder_id TEXT NOT NULL, "
                + "parent_id TEXT, "
                + "display_name TEXT, "
                + "folder_kind INTEGER NOT NULL, "
                + "folder_type INTEGER NOT NULL, "
                + "unread_count INTEGER NOT NULL DEFAULT 0, "
                + "auto_sync INTEGER NOT NULL DEFAULT 0, "
                + "filter_dirty INTEGER NOT NULL DEFAULT 0, "
                + "sync_dirty INTEGER NOT NULL DEFAULT 0, "
                + "sync_mark INTEGER NOT NULL DEFAULT 0, "
                + "sync_key TEXT NOT NULL DEFAULT '0', "
                + "sync_date INTEGER DEFAULT 0, "
                + "attempt_date INTEGER DEFAULT 0, "
                + "ringtone_uri TEXT NOT NULL DEFAULT " +
                        DatabaseUtils.sqlEscapeString("content://settings/system/notification_sound") + "," +
                "star_mark INTEGER NOT NULL DEFAULT 0 , "
                + "UNIQUE (folder_id)"
                + " );");

        // Secondary indexes on folder lookup columns; folder_type is the column findFolderIdByType
        // filters on.
        db.execSQL("CREATE INDEX folderIndex1 ON folders (folder_id);");
        db.execSQL("CREATE INDEX folderIndex2 ON folders (parent_id);");
        db.execSQL("CREATE INDEX folderIndex3 ON folders (folder_type);");
        db.execSQL("CREATE INDEX folderIndex4 ON folders (display_name);");

        /*** commands table ***/
        db.execSQL("CREATE TABLE commands"
                + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "command INTEGER NOT NULL,"
                + "folder_kind INTEGER NULL,"
                + "folder_id TEXT NULL,"
                + "item_rowid INTEGER NULL,"
                + "item_id TEXT NULL,"
                + "arg1 TEXT NOT NULL DEFAULT '0',"
                + " try_count INTEGER NOT NULL DEFAULT 0,"
                + "max_try_count INTEGER NOT NULL DEFAULT 3,"
                + "sync_mark INTEGER NOT NULL DEFAULT 0"
                + ");");

        // Setup triggers to update star mark column
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncInsert");
        // Same star_mark triggers as addStarMarkColumn, so new and upgraded databases behave
        // alike; the DROP before each CREATE lets this succeed even if the triggers exist.
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncInsert" +
                   " AFTER INSERT ON folders" +
                   " WHEN new.auto_sync = 1" +
                   " BEGIN" +
                       " UPDATE folders" +
                       " SET star_mark = 1" +
                       " WHERE folder_id=new.folder_id" +
                       " AND new.auto_sync = 1;" +
                   " END;");
        db.execSQL("DROP TRIGGER IF EXISTS folderOnStarMarkWhenOnAutoSyncUpdate");
        db.execSQL("CREATE TRIGGER folderOnStarMarkWhenOnAutoSyncUpdate" +
                   " UPDATE OF auto_sync" +
                   " ON folders" +
                   " WHEN old.auto_sync <> new.auto_sync" +
                   " BEGIN" +
                       " UPDATE folders" +
                       " SET star_mark = 1" +
                       " WHERE folder_id=new.folder_id" +
                       " AND new.auto_sync = 1;" +
                       " UPDATE folders" +
                       " SET star_mark = 0" +
                       " WHERE folder_id=new.folder_id" +
                       " AND new.auto_sync <> 1;" +
                   " END;");

        // sync key update trigger - delete folder items after sync key reset
        db.execSQL("CREATE TRIGGER folderSyncKeyUpdate" +
                   " UPDATE OF sync_key" +
                   " ON folders" +
                   " WHEN new.sync_key='0'" +
                   " BEGIN DELETE FROM " + cacheTable +
                       " WHERE folder_id=new.folder_id" +
                       " AND item_id IS NOT NULL;" +
                   "END;");

        // foreign key folders-commands
        db.execSQL("CREATE TRIGGER foldersFkDelete" +
                " DELETE ON folders" +
                " BEGIN DELETE FROM " + cacheTable +
                        " WHERE folder_id = old.folder_id;" +
                   "DELETE FROM commands" +
                        " WHERE (folder_id=old.folder_id)" +    // trash all commands for deleted folder
                        " OR (arg1=old._id AND (command=402 OR command=0));" +
                "END;");

        // foreign key commands-items
        db.execSQL("CREATE TRIGGER itemsDelete" +
                " DELETE ON " + cacheTable +
                " WHEN old.item_id IS NULL" +
                " BEGIN" +
                   " DELETE FROM commands" +
                        " WHERE item_rowid=old._id;" +
                "END;");

        // update sync mark -> try count increment
        db.execSQL("CREATE TRIGGER commandsSyncMarkUpdate" +
                " UPDATE OF sync_mark" +
                " ON commands" +
                " WHEN new.sync_mark=0" +
                " BEGIN" +
                   " UPDATE commands" +
                       " SET try_count=try_count+1" +
                       " WHERE _id=old._id;" +
                "END");

        // update try_count -> nuke
        db.execSQL("CREATE TRIGGER commandsTryCountUpdate" +
                " AFTER UPDATE OF try_count" +
                " ON commands" +
                " WHEN new.try_count >= new.max_try_count" +
                " BEGIN" +
                   " DELETE FROM commands" +
                       " WHERE _id=old._id;" +
                "END");

        // delete command removes the cached item
        db.execSQL("CREATE TRIGGER commandsDeleteItem" +
                " BEFORE INSERT ON commands" +
                " WHEN new.command=401" +
                       " AND new.arg1=\"0\"" +
                " BEGIN" +
                   " DELETE FROM " + cacheTable + " WHERE _id=new.item_rowid;" +
                "END");

        // move command removes the cached item
        db.execSQL("CREATE TRIGGER commandsMoveItem" +
                " BEFORE INSERT ON commands" +
                " WHEN new.command=402" +
                " BEGIN" +
                   " DELETE FROM " + cacheTable + " WHERE _id=new.item_rowid;" +
                "END");

        // ignore duplicate add commands for the same folder
        db.execSQL("CREATE TRIGGER commandsBeforeInsert" +
                " BEFORE INSERT ON commands" +
                " BEGIN" +
                   " SELECT RAISE(IGNORE) WHERE EXISTS (SELECT * FROM commands " +
                       " WHERE command=0 AND new.command=0 AND folder_id=new.folder_id);" +
                "END");

        // dirty insert -> add command
        db.execSQL("CREATE TRIGGER addRequest" +
                " AFTER INSERT ON " + cacheTable +
                " WHEN new.sync_dirty = 1" +
                " BEGIN" +
                   " INSERT INTO commands" +
                        " (command, folder_kind, folder_id)" +
                   " SELECT 0, " +
                             folderKind + ", " +
                             "folder_id" +
                   " FROM " + cacheTable +
                   " WHERE _id=new._id" +
                       ";" +
                "END;");

        // dirty update of a synced item -> update command
        if (folderKind != 2) {
            // Mail kind 2 gets no update trigger, so editing a synced mail row queues nothing
            // here. For other kinds, every update that leaves sync_dirty at 1 on a row that has an
            // item_id queues a separate update command (200), because only add commands are
            // deduplicated.
            db.execSQL("CREATE TRIGGER updateRequest" +
                    " AFTER UPDATE ON " + cacheTable +
                    " WHEN new.sync_dirty = 1" +
                        " AND new.item_id IS NOT NULL" +
                    " BEGIN" +
                        " INSERT INTO commands" +
                            " (command, folder_kind, folder_id, item_rowid)" +
                        " VALUES" +
                            " (200, " +
                                   folderKind + ", " +
                                   "new.folder_id, " +
                                   "new._id" +
                            ");" +
                   "END;");
        }

        // issue folder_rowid from folder_id
        db.execSQL("CREATE TRIGGER updateFolderId" +
                " AFTER UPDATE OF folder_id ON " + cacheTable +
                " WHEN old.folder_id <> new.folder_id " +
                " BEGIN" +
                   " UPDATE " + cacheTable +
                       " SET folder_rowid=(" +
                           "SELECT _id" +
                           " FROM folders" +
                           " WHERE folder_id =new.folder_id" +
                       ")" +
                       " WHERE _id=new._id" +
                            ";" +
                "END");

        // When an item is inserted with folder_rowid -1 and a folder_id, folder_rowid is filled
        // with the matching folders._id; if no folder matches, the subquery yields NULL.
        // updateFolderId does the same when folder_id later changes.
        db.execSQL("CREATE TRIGGER insertFolderId" +
                " AFTER INSERT ON " + cacheTable +
                " WHEN new.folder_rowid=-1" +
                    " AND new.folder_id IS NOT NULL" +
                " BEGIN" +
                   " UPDATE " + cacheTable +
                       " SET folder_rowid=(" +
                           "SELECT _id" +
                           " FROM folders" +
                           " WHERE folder_id=new.folder_id" +
                       ")" +
                       " WHERE _id=new._id" +
                            ";" +
                "END");
        // This is the reverse case: an item inserted with a positive folder_rowid and no folder_id
        // gets its folder_id from that folders row. A row that has both keys, or that has
        // folder_rowid 0 and no folder_id, is left as given.
        db.execSQL("CREATE TRIGGER insertFolderRowId" +
                " AFTER INSERT ON " + cacheTable +
                " WHEN new.folder_rowid > 0" +
                    " AND new.folder_id IS NULL" +
                " BEGIN" +
                   " UPDATE " + cacheTable +
                       " SET folder_id=(" +
                           "SELECT folder_id" +
                           " FROM folders" +
                           " WHERE _id=new.folder_rowid" +
                       ")" +
                       " WHERE _id=new._id" +
                            ";" +
                "END");
    }

    /**
     * Wraps a name in double quotes unless it already starts and ends with one, and returns null
     * for null. For example, Inbox becomes "Inbox", while "Inbox" is returned unchanged. Quote
     * characters inside the name are left as they are.
     */
    public static String quoteIfNeeded(String name) {
        return (name == null) ? null : (( ! name.matches("^\".*\"$")) ? ("\"" + name + "\"") : name);
    }

    /**
     * Same test as isServerQuery, applied to the BATCH parameter.
     */
    public static boolean isBatchQuery(Uri uri) {
        return "1".equals(uri.getQueryParameter("BATCH"));
    }

    /**
     * True only when the account store's protocol version compares at or above MIN_VERSION. Any
     * exception from the lookup or the comparison, including one caused by a null version, yields
     * false.
     */
    public static boolean isEngineVersionSupported(Context context) {
        boolean version = false;
        try {
            ProtocolVersion engineVersion = AccountStore.getInstance(context).getProtocolVersion();
            version = (engineVersion.compareTo(ProtocolVersion.MIN_VERSION))>=0;
        }
        catch(Exception ex) { }

        return version;
    }

    /**
     * assign category index from category name list
     */
    public static boolean assignCategoryIndex(Context context, ContentValues values) {
        // Returns false without touching values when context or values is null, or when values has
        // no categories key. Otherwise the newline-separated names are each resolved to a category
        // _id, with missing categories created first. categories_index is then set to the ids in
        // list order, each wrapped in angle brackets: "Work\nHome" with ids 4 and 9 gives
        // "<4><9>".
        if (context != null && values != null) {
            boolean modified = false;
            if (values.containsKey("categories")) {
                String[] projection = new String[] { "_id", "category_name" };
                StringBuilder indexBuilder = new StringBuilder();
                String categories = values.getAsString("categories");
                String[] categoryList = !TextUtils.isEmpty(categories) ? categories.split("\n") : null;
                if (categoryList != null && categoryList.length > 0) {
                    // The categories are queried once and rescanned from the start for each name,
                    // comparing with equals, so matching is exact and case-sensitive.
                    Cursor cursor = context.getContentResolver().query(CategoryInfo.CONTENT_URI, projection, null, null, null);
                    try {
                        // add missing category , and generate index
                        for (int i = 0; i < categoryList.length; ++i) {
                            String lookup = categoryList[i];
                            boolean found = false;
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                    String name = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
                                    if (lookup.equals(name)) {
                                        appendCategoryId(indexBuilder, id);
                                        found = true;
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                            if (!found) {
                                ContentValues catValues = new ContentValues();
                                // A name with no match becomes a new category whose palette color
                                // comes from a random index between 0 and 98.
                                Random random = new Random();
                                catValues.put("category_name", lookup);
                                catValues.put("category_color",
                                        FolderColorCache.paletteColor(null, Math.abs(random.nextInt(99))));
                                Uri uri = context.getContentResolver().insert(CategoryInfo.CONTENT_URI, catValues);
                                // The new id is the second path segment of the URI returned by the
                                // insert, so the provider must place the id there.
                                String id = uri.getPathSegments().get(1);
                                appendCategoryId(indexBuilder, id);
                            }
                        }
                    } finally {
                        // release cursor
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    // A categories key that holds null or an empty string clears categories_index.
                    values.putNull("categories_index");
                    return false;
                }
                // categories_index is written, and true returned, only when at least one id was
                // appended.
                if (indexBuilder != null && indexBuilder.length() != 0) {
                    values.put("categories_index", indexBuilder.toString());
                    modified = true;
                }
            }
            return modified;
        }

        return false;
    }

    /**
     * Appends one id as <id>. A null id is skipped, so the index can hold fewer entries than there
     * are names.
     */
    private static void appendCategoryId(StringBuilder indexBuilder, String id) {
        if (indexBuilder != null && id != null) {
            indexBuilder.append("<");
            indexBuilder.append(id);
            indexBuilder.append(">");
        }
    }
}
