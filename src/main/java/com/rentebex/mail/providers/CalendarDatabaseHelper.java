/*
 * Creates and upgrades the SQLite schema behind the calendar provider. On a fresh database,
 * onCreate builds the event table and its alert, attendee, exception, color, instance, metadata
 * and busy-day tables, with triggers that remove dependent rows when an event or exception is
 * deleted. It then adds the shared sync tables for folder kind 4. On an existing database,
 * onUpgrade runs only the steps the stored version lacks and sets the version to 4.
 */
package com.rentebex.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.mail.provider.FolderHelper;

/**
 * SQLiteOpenHelper subclass tied to one calendar provider; the framework picks onCreate or
 * onUpgrade from the version stored in the database file.
 */
class CalendarDatabaseHelper extends SQLiteOpenHelper {
    final EasCalendarsProvider provider;

    public CalendarDatabaseHelper(EasCalendarsProvider provider, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}
    
    /**
     * Builds the whole schema in one pass. The triggers near the end are declared on eas_calendar
     * and eas_exception, so those tables must be created before the trigger statements run.
     */
    private void createCalendarTables(SQLiteDatabase db) {
        // One row per event. UNIQUE (folder_id, item_id) keeps a server item from being stored
        // twice in one folder, though rows with a null item_id escape that rule because SQLite
        // treats nulls as distinct. original_event_id and exception_id tie a generated exception
        // event to its parent event and to its eas_exception row, and the delete triggers below
        // follow those links.
        db.execSQL("CREATE TABLE eas_calendar "
                + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +" folder_rowid INTEGER NOT NULL DEFAULT -1," 
                +" folder_id TEXT NULL," 
                +" item_id TEXT NULL,"
                +" categories TEXT DEFAULT NULL,"
                +" categories_index TEXT DEFAULT NULL,"
                +" sync_dirty INTEGER NOT NULL DEFAULT 0,"
                
                + " allday INTEGER DEFAULT 0,"
                + " attendees_count INTEGER DEFAULT 0,"
                + " description TEXT,"
                + " body_truncated INTEGER DEFAULT 0,"
                + " body_type INTEGER DEFAULT 1,"
                + " busy_status INTEGER DEFAULT 2,"
                + " dt_stamp TEXT NOT NULL,"
                + " dtend TEXT NOT NULL,"
                + " estimated_size INTEGER,"
                + " exceptions_count INTEGER DEFAULT 0,"
                + " eventLocation TEXT,"
                + " meeting_status INTEGER DEFAULT 0,"
                + " native_body_type INTEGER DEFAULT 1,"
                + " organizer_email TEXT,"
                + " organizer_name TEXT,"
                + " recurrence_type INTEGER,"
                + " recurrence_occurrences INTEGER,"
                + " recurrence_interval INTEGER,"
                + " recurrence_day_of_week INTEGER,"
                + " recurrence_day_of_month INTEGER,"
                + " recurrence_week_of_month INTEGER,"
                + " recurrence_month_of_year INTEGER,"
                + " recurrence_until TEXT,"
                + " reminder INTEGER,"
                + " sensitivity INTEGER DEFAULT 0,"
                + " dtstart TEXT NOT NULL,"
                + " title TEXT,"
                + " timezone TEXT NOT NULL,"
                + " start_time_millis INTEGER,"
                + " end_time_millis INTEGER,"
                + " last_time INTEGER,"
                + " duration TEXT,"
                + " rrule TEXT,"
                + " rule_state INTEGER DEFAULT 0"

                + " ,"
                + " uid TEXT NOT NULL,"
                + " exrule TEXT,"
                + " original_event_id INTEGER,"
                + " exception_id INTEGER,"
                + " timezone_java TEXT NOT NULL,"

                +" FOREIGN KEY (folder_id) REFERENCES folders(folder_id) , "
                +"UNIQUE (folder_id,item_id));");
        // Allows one alert per event, occurrence start and alarm time: with event_id 7, begin 1000
        // and alarmTime 400 already stored, a second insert of that same triple is rejected under
        // the default conflict rule.
        db.execSQL("CREATE TABLE cal_alerts("
                +" _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +" event_id INTEGER,"
                +" begin INTEGER NOT NULL,"
                +" end INTEGER NOT NULL,"
                +" alarmTime INTEGER NOT NULL,"
                +" creationTime INTEGER NOT NULL,"
                +" receivedTime INTEGER NOT NULL,"
                +" notifyTime INTEGER NOT NULL,"
                +" state INTEGER NOT NULL,"
                +" minutes INTEGER,"
                +" FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) , "
                +"UNIQUE (alarmTime, begin, event_id));");
        // Index on event_id serves lookups by event, including the per-event deletes from
        // cal_alerts that calEventsFkDelete performs.
        db.execSQL("CREATE INDEX calendarAlertsEventIdIndex ON cal_alerts (event_id);");
        
        // add attendees table
        db.execSQL("CREATE TABLE eas_attendees "
                +"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +" event_id INTEGER NOT NULL,"
                +" name TEXT,"
                +" email TEXT,"
                +" status INTEGER DEFAULT 0,"
                +" type INTEGER DEFAULT 0,"
                + " FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) "
                + ");");
        
        // add exception table
        db.execSQL("CREATE TABLE eas_exception "
                +"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +" event_id INTEGER NOT NULL,"
                +" is_deleted INTEGER DEFAULT 0,"
                +" exception_start_time TEXT,"
                +" start_time TEXT,"
                +" end_time TEXT,"
                +" subject TEXT,"
                +" body TEXT,"
                +" body_truncated INTEGER DEFAULT 0,"
                +" body_type INTEGER DEFAULT 1,"
                +" location TEXT,"
                +" sensitivity INTEGER DEFAULT 0,"
                +" busy_status INTEGER DEFAULT 2,"
                +" all_day_event INTEGER DEFAULT 0,"
                +" reminder INTEGER,"
                +" dt_stamp TEXT,"

                +" exception_start_time_millis INTEGER "
                
                +" , meeting_status INTEGER DEFAULT 0,"

                +" FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) "
                +");");
        
        //add calendar Class deails
                
        db.execSQL("CREATE TABLE cal_class ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+"folder_rowid INTEGER NOT NULL,"
        		+"color INTEGER NOT NULL"
        		+");");
        // One row per event occurrence; UNIQUE (event_id, utc_begin, utc_end) rejects a second row
        // for the same event with identical UTC bounds.
        db.execSQL("CREATE TABLE cal_instances ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "event_id INTEGER NOT NULL, "
                        + "utc_begin INTEGER, "
                        + "utc_end INTEGER, "
                        + "start_day INTEGER, "
                        + "end_day INTEGER, "
                        + "start_minute INTEGER, "
                        + "end_minute INTEGER,"
                        + " FOREIGN KEY (event_id) REFERENCES eas_calendar(_id) , "
                        + "UNIQUE (event_id, utc_begin, utc_end)"
                + ");");
        
        // Index on start_day speeds instance queries that filter or sort by day.
        db
        .execSQL("CREATE INDEX instancesStartDayIndex ON cal_instances (start_day);");

        // Holds a local timezone and min/max bounds recorded for instances and busy bits; every
        // column here is nullable.
        db
        .execSQL("CREATE TABLE cal_metadata ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "localTimezone TEXT, "
                + "minInstance INTEGER, "
                + "maxInstance INTEGER, "
                + "minBusyBits INTEGER, "
                + "maxBusyBits INTEGER "
                + ");");
        
        // add Busy bar table
        db
        .execSQL("CREATE TABLE cal_busy_bits"
                + " ("
                + "day INTEGER PRIMARY KEY, busyBits INTEGER, "
                + "allDayCount INTEGER"
                + ");");
        
     // add on delete trigger for eas_calendar here 
        db.execSQL("CREATE TRIGGER calEventsFkDelete DELETE ON eas_calendar"
                +" BEGIN DELETE FROM cal_instances WHERE event_id = old._id;"
                +"DELETE FROM eas_attendees WHERE event_id = old._id;"
                +"DELETE FROM eas_exception WHERE event_id = old._id;"
                +"DELETE FROM cal_alerts WHERE event_id = old._id;"
                +"DELETE FROM eas_calendar WHERE original_event_id = old._id;"
                +"END");
        // add on delete trigger for eas_exception here 
        db.execSQL("CREATE TRIGGER calExceptionsFkDelete DELETE ON eas_exception BEGIN"
                + " DELETE FROM eas_calendar WHERE exception_id= old._id;END");
           
        // Fires only when exrule changes from a value to NULL. It then deletes the event's
        // generated exception events and its eas_exception rows. Those deletes fire
        // calEventsFkDelete for each removed event and calExceptionsFkDelete for each removed
        // exception, so the dependents of those rows are removed as well.
        db.execSQL("CREATE TRIGGER calEvents_local_update_for_exception UPDATE OF exrule"
                + " ON eas_calendar WHEN new.exrule IS NULL AND old.exrule IS NOT NULL  "
                + "BEGIN DELETE FROM eas_calendar WHERE original_event_id=old._id;"
                + "DELETE FROM eas_exception WHERE event_id=old._id;END");
        
        
        // Adds the shared sync tables for folder kind 4, the same calendar kind the alarm
        // selection filters on, bound to eas_calendar as the item table.
        FolderHelper.createSyncTables(db, 4, "eas_calendar");
    }
    
	/**
	 * Runs only when the database has no schema yet and builds the current layout directly, so
	 * none of the onUpgrade steps apply afterwards.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createCalendarTables(db);
	}

	/**
	 * Chooses steps by the stored version. From 1 it adds the attempt-date column, the delete
	 * trigger and the categories column, then stops. From 2 it adds the delete trigger and falls
	 * into case 3, which adds the categories column. From 3 it adds only the categories column.
	 * Any other old version changes nothing. Every path that makes changes ends at version 4.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch( oldVersion ) {
		case 1:
			FolderHelper.addAttemptDateColumn(db);
			FolderHelper.createDeleteItemTrigger(db, "eas_calendar");
			FolderHelper.addCategoriesColumn(db,"eas_calendar");	
			
			db.setVersion( 4 );
			break;
			
		case 2:
			FolderHelper.createDeleteItemTrigger(db, "eas_calendar");
			db.setVersion( 4 );
			// fall through
			
		case 3:
			FolderHelper.addCategoriesColumn(db,"eas_calendar");
			db.setVersion( 4 );
			break;
		default:
			break;
		}
		
	}
}
