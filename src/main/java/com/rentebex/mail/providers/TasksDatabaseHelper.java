/*
 * Creates and upgrades the SQLite schema behind the tasks provider: one tasks table with body,
 * completion, date, recurrence, reminder and sensitivity fields, plus shared sync tables for
 * folder kind 5. onUpgrade chains steps by falling through from the stored version. From version 3
 * onward it wraps each column addition in a try block, so one failure does not stop the next step.
 * Every changing path sets the version to 5.
 */
package com.rentebex.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.mail.provider.FolderHelper;

class TasksDatabaseHelper extends SQLiteOpenHelper {
    final EasTasksProvider provider;

    public TasksDatabaseHelper(EasTasksProvider provider, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}
    
    private void createTasksTable(SQLiteDatabase db){
        // Includes reminder_time_millis and reminder_state from the start, the same two columns
        // addReminderColumns adds, so a database created here already has them.
        db.execSQL("CREATE TABLE tasks "
                + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +" folder_rowid INTEGER NOT NULL DEFAULT -1," 
                +" folder_id TEXT NULL," 
                +" item_id TEXT,"
                +" categories TEXT DEFAULT NULL,"
                +" categories_index TEXT DEFAULT NULL,"
                +" sync_dirty INTEGER DEFAULT 0,"
                
                +" body TEXT,"
                +" body_truncated INTEGER DEFAULT 1,"
                +" body_type INTEGER DEFAULT 1,"
                +" estimated_size INTEGER,"
                +" native_body_type INTEGER DEFAULT 1,"
                
                +" complete INTEGER DEFAULT 0,"
                +" date_completed TEXT,"
                +" due_date TEXT,"
                +" importance INTEGER DEFAULT 1,"
                +" recurrence_type INTEGER,"
                +" recurrence_occurrences INTEGER,"
                +" recurrence_interval INTEGER,"
                +" recurrence_day_of_week INTEGER,"
                +" recurrence_day_of_month INTEGER,"
                +" recurrence_week_of_month INTEGER,"
                +" recurrence_month_of_year INTEGER,"
                +" recurrence_start TEXT,"
                +" recurrence_until TEXT,"
                +" recurrence_regenerate INTEGER DEFAULT 0,"
                +" recurrence_dead_occur INTEGER DEFAULT 0,"
                +" reminder_set INTEGER DEFAULT 0,"
                +" reminder_time TEXT,"
                +" rtf BLOB,"
                +" sensitivity INTEGER DEFAULT 0,"
                +" start_date TEXT ,"
                +" subject TEXT,"
                +" utc_due_date TEXT,"
                +" utc_start_date TEXT,"

                +" reminder_time_millis INTEGER DEFAULT 0,"
                +" reminder_state INTEGER DEFAULT 0,"

                
                
                +" FOREIGN KEY (folder_id) REFERENCES folders (folder_id) , "
                +"UNIQUE (folder_id,item_id));");
            // Sync tables for folder kind 5, bound to the tasks table.
            FolderHelper.createSyncTables(db, 5, "tasks");
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTasksTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch( oldVersion ) {
		// Version 1 gets its own path and stops at break, so it runs the delete trigger and
		// reminder columns steps itself.
		case 1:
			FolderHelper.addAttemptDateColumn(db);
			FolderHelper.addCategoriesColumn(db, "tasks");
			FolderHelper.createDeleteItemTrigger(db, "tasks");
			addReminderColumns(db);
			db.setVersion( 5 );
			break;
			
		// From 2 the cases fall through: delete trigger, reminder columns, then categories column.
		// From 3 it adds reminder columns and categories, and from 4 only categories.
		case 2:
			FolderHelper.createDeleteItemTrigger(db, "tasks");
			db.setVersion( 5 );
			// fall through
		case 3:
			// A failure here, such as a column that already exists, is printed and ignored so that
			// the categories step below still runs.
			try {
				addReminderColumns(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.setVersion( 5 );
			//fall through
		case 4:
			try {
				FolderHelper.addCategoriesColumn(db, "tasks");
			} catch (Exception e) {
				e.printStackTrace();

			}
			db.setVersion( 5 );
			break;
		default:
			break;
		}
		
	}

	/**
	 * Adds both reminder columns with a default of 0. If the first ALTER throws, the second is
	 * never attempted, and a second call fails because the columns already exist.
	 */
	public void addReminderColumns(SQLiteDatabase db){
		db.execSQL("ALTER TABLE tasks ADD COLUMN reminder_time_millis INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE tasks ADD COLUMN reminder_state INTEGER DEFAULT 0");
	}
}
