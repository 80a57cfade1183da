/*
 * Serves the EAS calendar database through a content provider: a static UriMatcher maps each URI
 * to an integer code, and query, insert, bulkInsert, update and delete switch on that code to
 * reach a table or a helper class. Event instances and per-day busy bits are derived data.
 * Instance and busy-bit queries first expand events into cal_instances and cal_busy_bits over the
 * requested window, and they use the time zone and ranges recorded in the shared EventSyncState to
 * skip work already done. Reminder alarms are scheduled by reading upcoming instances, writing
 * cal_alerts rows through AlarmScheduler and arming AlarmManager broadcasts, plus one wake-up to
 * check again. A receiver registered in onCreate turns time, time zone, storage, alarm and
 * item-change broadcasts into alarm-scheduling and refresh threads.
 */
package com.rentebex.mail.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TimeFormatException;

import com.rentebex.mail.provider.EasCalendarCommands;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.providers.helper.CalendarBusyBits;
import com.rentebex.mail.providers.helper.CalendarEventHelper;
import com.rentebex.mail.providers.helper.CalendarExceptionWriter;
import com.rentebex.mail.providers.helper.Duration;
import com.rentebex.mail.providers.helper.DurationParseException;
import com.rentebex.mail.providers.helper.EasCalendarReceiver;
import com.rentebex.mail.providers.helper.EventSyncRecord;
import com.rentebex.mail.providers.helper.EventSyncState;
import com.rentebex.mail.providers.helper.RecurrenceExpander;
import com.rentebex.mail.providers.helper.RecurrenceRequest;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;
import com.rentebex.mail.providers.reminders.AlarmScheduler;
import com.rentebex.mail.ui.calendar.AlertReceiver;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Content provider for EAS calendar folders, events, attendees, exceptions and alerts.
 */
public final class EasCalendarsProvider extends ContentProvider
{

	static final String logTag = EasCalendarsProvider.class.getSimpleName();

	/**
	 * The default zone is read once, when the class loads, so later changes to the device time
	 * zone do not change this value.
	 */
	static final String defaultTimeZoneId = TimeZone.getDefault().getID();

	/**
	 * Created in onCreate. Every provider method opens its database through this helper, so no
	 * query or write can run before onCreate.
	 */
	SQLiteOpenHelper dbHelper;
	/**
	 * Holds the recorded time zone label, the expanded instance range (firstTime to lastTime) and
	 * two ints, count and flags. expandBusyBits reads count and flags as the first and last Julian
	 * day already expanded. Expansion code reads and saves this state, and resetCalendarCache
	 * clears it.
	 */
	EventSyncState stateCache;	
	CalendarExceptionWriter exceptionHelper = new CalendarExceptionWriter();

	/**
	 * Guards the lazy creation of alarmManager in getAlarmManager, so threads started by
	 * scheduleAlarms and refreshCalendars share one instance.
	 */
	private final Object lock = new Object();
	private AlarmManager alarmManager;  

	// This is used in BusyBits to get the instances for a day
	private static final String[] busyBitsProjection =
	{
		"start_day",
		"end_day",
		"start_minute",
		"end_minute",
		"allday"	
	};

	/**
	 * Each pattern maps to a code that the switch statements below use. A "#" segment matches
	 * digits only and "*" matches any text. Code 216 is registered for two patterns, the
	 * recurrence URI and the conflict URI, and query handles both in one branch. Code 217 is used
	 * only by update.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// Event columns read when expanding events into instances
	private final static String[] eventProjection;

	static
	{
		// All patterns share this authority. A URI with any other authority matches nothing, and
		// every entry point then throws IllegalArgumentException.
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "commands", 11);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "folders", 101);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "folders/#", 102);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "eas_calendars", 201);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "eas_calendars/#", 203);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "eas_calendars/recurrence/*/*/*/*", 216);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "exceptions", 206);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "exceptions/#", 207);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "eas_attendees", 204);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "eas_attendees/#", 205);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "instances/when/*/*/*", 208);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "instances/conflict/*/*/*", 216);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "busybits/when/*/*/*", 209);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "calendar_alerts", 210);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "calendar_alerts/#", 211);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "calendar_alerts/by_instance", 212);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "calendar_metadata", 213);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "calendar_class", 214);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "calendar_class/#", 215);
		uriMatcher.addURI("com.rentebex.mail.providers.eas_calendars", "eas_calendars/schedule_alarm_remove", 217);

		// These are the event columns that expandEventRecurrences reads. It looks each one up by
		// name with getColumnIndex, so the order of this array does not matter, but a column
		// removed from it would give index -1.
		eventProjection = new String[]
		{
			"_id",
			"item_id",
			"folder_id",
			"busy_status",
			"start_time_millis",
			"end_time_millis",
			"timezone_java",
			"timezone",
			"duration",
			"allday",
			"recurrence_type",
			"recurrence_occurrences",
			"recurrence_interval",
			"recurrence_day_of_week",
			"recurrence_day_of_month",
			"recurrence_week_of_month",
			"recurrence_month_of_year",
			"recurrence_until",
			"rrule",
			"rule_state",
			"exrule"
		};
	}


	public boolean onCreate() 
	{
		// The sync-state cache must exist before any query, because instance and busy-bit
		// expansion read it on their first call.
		this.stateCache = new EventSyncState();

		// The provider passes itself to the helper along with the file name and schema version 4.
		this.dbHelper = new CalendarDatabaseHelper(
				this,
				this.getContext(),
				"eas_calendars.db",
				null,
				4 );

		// One filter covers three system broadcasts and two app actions.
		// CalendarReceiver.onReceive tells them apart by action string.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction( Intent.ACTION_TIMEZONE_CHANGED );
		filter1.addAction( Intent.ACTION_DEVICE_STORAGE_OK );
		filter1.addAction( Intent.ACTION_TIME_CHANGED );
		filter1.addAction( "com.rentebex.mail.intent.action.ALRAM_SCHEDULE" );
		filter1.addAction( "com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED" );
		// The calendarReceiver field is set by its initializer before onCreate runs, so it is
		// ready to register here. From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so
		// broadcasts from other apps do not reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) this.getContext().registerReceiver(this.calendarReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
		else this.getContext().registerReceiver(this.calendarReceiver, filter1);

		// Returning true tells the platform the provider loaded. A database failure would show up
		// later, on the first getReadableDatabase or getWritableDatabase call.
		return true;
	}


	protected void finalize() throws Throwable
	{
		super.finalize();
	}


	public String getType(Uri uri) 
	{
		// A "dir" type marks a collection URI and an "item" type marks a single-row URI ending in
		// an id. Codes not listed here, including 216 and 217, fall through to the exception.
		switch( uriMatcher.match( uri ) )
		{

		case 11:	// commands
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.commands";

		case 101:	// folders
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.folders";

		case 102:	// folders/#
			return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_calendars.folders";

		case 201:	// eas_calendars
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.eas_calendars";

		case 203:	// eas_calendars/#
			return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_calendars.eas_calendars";

		case 204:	// eas_attendees
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.eas_attendees";

		case 205:	// eas_attendees/#
			return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_calendars.eas_attendees";

		case 206:	// exceptions
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.exceptions";

		case 207:	// exceptions/#
			return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_calendars.exceptions";

		case 208:	// instances
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.instances";

		case 209:	// busybits
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.busybits";

		case 210:	// calendar_alerts
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.calendar_alerts";

		case 211:	// calendar_alerts/#
			return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_calendars.calendar_alerts";

		case 212:	// calendar_alerts/by_instance
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.calendar_alerts-instance";

		case 213:	// calendar_metadata
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.calendar_metadata";

		case 214:	// calendar_class
			return "vnd.android.cursor.dir/vnd.com.rentebex.mail.providers.eas_calendars.calendar_class";

		case 215:	// calendar_class/#
			return "vnd.android.cursor.item/vnd.com.rentebex.mail.providers.eas_calendars.calendar_class";

		}
		throw new IllegalArgumentException( "Unknown URI: " + uri );
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		// A readable database is enough for this connection, yet the instance and busy-bit
		// branches write expanded rows through it inside transactions before the final query runs.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// groupBy stays null except for calendar_alerts/by_instance.
		String groupBy = null;

		// Each branch only configures the builder with tables and fixed where-clauses. The single
		// query call after the switch then applies the caller's projection, selection, arguments
		// and sort order.
		switch( uriMatcher.match( uri ) )
		{
		case 11:	// commands
			qb.setTables(   "commands" );
			break;

		case 101:	// folders
			qb.setTables(   "folders" );
			break;

		case 102:	// folders/#
			qb.setTables(   "folders" );
			// For "folders/#" the id is path segment 1. The UriMatcher "#" pattern only admits
			// digits, so the appended text is numeric.
			qb.appendWhere(  "_id=" + uri.getPathSegments().get(1) );
			break;

		case 201:	// eas_calendars
			qb.setTables(   "eas_calendar" );
			break;

		case 203:	// eas_calendars/#
			qb.setTables(   "eas_calendar" );
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case 206:	// exceptions
			qb.setTables(   "eas_exception" );
			break;

		case 207:	// exceptions/#
			qb.setTables(   "eas_exception" );
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case 204:	// eas_attendees
			qb.setTables(   "eas_attendees,eas_calendar" );
			// Attendees are joined to their event row. Without this join condition the two tables
			// would give a cross product.
			qb.appendWhere( "eas_calendar._id=eas_attendees.event_id" );
			break;

		case 205:	// eas_attendees/#
			qb.setTables(   "eas_attendees,eas_calendar" );
			// The three appendWhere calls concatenate into "eas_attendees._id=N and
			// eas_calendar._id=eas_attendees.event_id", so the id filter and the join condition
			// both apply.
			qb.appendWhere( "eas_attendees._id=" + uri.getPathSegments().get(1) );
			qb.appendWhere(" and ");
			qb.appendWhere( "eas_calendar._id=eas_attendees.event_id" );
			break;

		case 208:	// instances/when/begin/end/folder
			{

				// Collects the optional folder predicate. It is passed to the expansion step and
				// also appended to the instance query.
				StringBuffer selection2 = new StringBuffer();
				long fid = -1;

				try
				{
					// Path "instances/when/begin/end/folder" puts the folder at segment 4. Text
					// that is not a number, and any value of 0 or below, leaves the query
					// unfiltered by folder.
					fid = Long.valueOf( uri.getPathSegments().get(4) );
				}
				catch( NumberFormatException e )
				{ 		// invalid folder so leave fid at -1
				}
				if( fid > 0 )
				{
					selection2.append( folderSelection( fid ) );
				}

				long begin = -1;
				long end = -1;

				try
				{
					// begin and end are epoch milliseconds taken from segments 2 and 3. Unlike the
					// folder, an unparsable value rejects the whole request.
					begin = Long.valueOf( uri.getPathSegments().get(2) );
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Cannot parse begin " + uri.getPathSegments().get(2));
				}
				try
				{
					end = Long.valueOf(uri.getPathSegments().get(3));
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Cannot parse end " + uri.getPathSegments().get(3));
				}
				// This expands events into cal_instances for the window, then points qb at the
				// instance/event join, limited to instances overlapping begin..end.
				appendEventInstanceQuery(db, qb, begin, end, projection, selection, sortOrder, selection2.toString());
			} 
			break;

		case 209:	// busybits/when/startDay/endDay/folder
			{
				long startDay = -1;
				long endDay = -1;
				try
				{
					// Start and end days are Julian day numbers parsed as ints. They are held in
					// longs and cast back when passed on.
					startDay = Integer.valueOf(uri.getPathSegments().get(2));
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Cannot parse start day " + uri.getPathSegments().get(2));
				}
				try
				{
					endDay = Integer.valueOf(uri.getPathSegments().get(3));
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Cannot parse end day " + uri.getPathSegments().get(3));
				}


				long fid = -1;
				StringBuffer selection2 = new StringBuffer();

				try
				{
					fid = Long.valueOf( uri.getPathSegments().get(4) );
				}
				catch( NumberFormatException e )
				{	// invalid folder so leave fid at -1
				}
				if( fid > 0 )
				{
					selection2.append( folderSelection( fid ) );
				}

				// This fills cal_busy_bits for the day range if needed, then points qb at that
				// table for days startDay..endDay inclusive.
				appendBusyBitsQuery(db, qb, (int)startDay, (int)endDay, selection2.toString());
			} 
			break;

		case 212:	// calendar_alerts/by_instance
			qb.setTables(   "cal_alerts,eas_calendar" );
			qb.appendWhere( "eas_calendar._id=cal_alerts.event_id" );
			// Grouping by event_id and begin collapses all alerts for one occurrence of an event
			// into a single row.
			groupBy = "event_id,begin";
			break;

		case 211:	// calendar_alerts/#
			qb.setTables( "cal_alerts,eas_calendar" );
			qb.appendWhere("cal_alerts._id=");
			// Unlike the other id branches this reads the last path segment. For
			// "calendar_alerts/#" that is the same segment 1.
			qb.appendWhere(uri.getLastPathSegment());
			qb.appendWhere(" and ");
			qb.appendWhere( "eas_calendar._id=cal_alerts.event_id" );
			break;

		case 210:	// calendar_alerts
			qb.setTables( "cal_alerts,eas_calendar" );
			qb.appendWhere( "eas_calendar._id=cal_alerts.event_id" );
			break;

		case 214:	// calendar_class
			qb.setTables(   "cal_class" );
			break;

		case 215:	// calendar_class/#
			qb.setTables(   "cal_class" );
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case 216:	// recurrence and conflict instances
			{
				try
				{
					// The result of this parse is discarded, so an invalid value in segment 4 has
					// no effect on the query.
					Long.valueOf( uri.getPathSegments().get(4) );
				}
				catch (NumberFormatException e)
				{
					// the folder segment is not used here
				}

				long begin = -1;
				long end = -1;
				try
				{
					// For both patterns sharing code 216, segments 2 and 3 are begin and end. In
					// "eas_calendars/recurrence/a/b/c/d" these are b and c, and in
					// "instances/conflict/begin/end/folder" they are begin and end.
					begin = Long.valueOf( uri.getPathSegments().get(2) );
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException( "Cannot parse begin " + uri.getPathSegments().get(2) );
				}
				
				try
				{
					end = Long.valueOf( uri.getPathSegments().get(3) );
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Cannot parse end " + uri.getPathSegments().get(3));
				}

				// A null extra predicate means expansion and the query cover all folders.
				appendEventInstanceQuery(db, qb, begin, end, projection, selection, sortOrder, null);

			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor ret = null;

		if (db != null)
		{
			try
			{
				// Any failure while running the query is printed and swallowed, so callers get
				// null rather than an exception.
				ret = qb.query( db, projection, selection, selectionArgs, groupBy, null, sortOrder );
				if( ret != null )
				{
					// The notification URI is the request URI, so observers of it hear the
					// notifyChange calls made by insert, update and delete on the same URI.
					ret.setNotificationUri( getContext().getContentResolver(), uri );
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}

		return ret;

	}


	/**
	 * For example, folder 7 gives "folder_rowid = 7". This column must be visible to whatever
	 * table the predicate is applied to: eas_calendar during expansion, or the instance join
	 * during the query.
	 */
	private static String folderSelection( long folderId )
	{
		return "folder_rowid = " + folderId;
	}


	/**
	 * Performs the insert for one URI without sending notifications, so insert and bulkInsert can
	 * each decide how to notify. It returns the new row's URI, or null when nothing was inserted
	 * or the code is not handled here.
	 */
	private Uri insertRow( Uri uri, ContentValues cv )
	{
		Uri ret = null;
		long rid = -1;

		ContentValues newValues = null;
		// Null values are replaced by an empty set, so the containsKey checks below never see
		// null.
		if (cv != null )
		{
			newValues = cv;
		}
		else
		{
			newValues = new ContentValues();
		}
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		switch( uriMatcher.match( uri ) )
		{
		case 101:	// folders
			rid = db.insert( "folders", null, newValues );
			break;

		case 11:	// commands

			if (newValues != null)
			{
				// Command 400 is not stored. The caller gets the commands URI with id 0 appended,
				// which is non-null, so insert reports success.
				if( 400 == newValues.getAsInteger( "command" ) )
				{
					ret = ContentUris.withAppendedId(EasCalendarCommands.CONTENT_URI, 0);
					rid = -1;
				}
				else
				{
					rid = db.insert("commands", null, newValues);
					// The commands URI is returned without the row id, so the generic id-appending
					// step at the end is skipped for this case.
					ret = EasCalendarCommands.CONTENT_URI;
				}
			}
			else
			{
				ret = EasCalendarCommands.CONTENT_URI;
				rid = -1;
			}

			break;

		case 201:	// eas_calendars

			Context context = this.getContext();

			if (db != null) 
			{        
				// Event rows are written by CalendarEventHelper, and the URI it returns is used as
				// it is. A null result makes insert throw.
				ret = CalendarEventHelper.insertEvent(newValues, uri, db, context, this);
				rid = -1;              
			}


			break;

		case 204:	// eas_attendees
			// Attendee, exception, alert and class rows must name their parent. Missing keys are
			// rejected before anything is written.
			if (!newValues.containsKey("event_id"))
			{
				throw new IllegalArgumentException("Attendees values must contain an event_id");
			}

			if (db != null) 
			{
				rid = db.insert( "eas_attendees", null, newValues);
			}		

			break;

		case 206:	// exceptions

			if (!newValues.containsKey("event_id"))
			{
				throw new IllegalArgumentException("Exceptions values must contain an event_id");
			}

			if (db != null) 
			{
				// The exception row is written by CalendarExceptionWriter. The cache is then reset
				// so the next instance query re-expands with the exception taken into account.
				rid = exceptionHelper.writeExceptionEvent(uri, db, newValues, this);
				resetCalendarCache( db );

			}
			break;

		case 210:	// calendar_alerts

			if (db != null) 
			{
				if (!newValues.containsKey("event_id"))
				{
					throw new IllegalArgumentException(
							"CalendarAlerts values must contain an event_id");
				}
				rid = db.insert( "cal_alerts", null, newValues);
			}

			break;

		case 214:	// calendar_class

			if (db != null) 
			{
				if (!newValues.containsKey("folder_rowid"))
				{
					throw new IllegalArgumentException(
							"CalendarClass values must contain an folder_rowid");
				}
				rid = db.insert( "cal_class", null, newValues);
			}
			break;

		}

		// Be sure to set a return if a record is inserted

		if (rid > 0 && ret == null)
		{
			// The id is appended only when a row id above 0 came back and no case set ret.
			// db.insert returns -1 on failure, which leaves ret null.
			ret = ContentUris.withAppendedId( uri, rid );
		}
		return ret;
	}

	/**
	 * Every insert runs inside one transaction, so either all of them are committed or, if an
	 * exception is thrown, none are.
	 */
	public int bulkInsert( Uri uri, ContentValues[] values )
	{
		int cntInserts = 0;

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		if( db != null && values != null )
		{
			db.beginTransaction();
			try 
			{
				int cntOps = values.length;
				for (int i = 0; i < cntOps; i++) 
				{
					// The URI returned per row is ignored. A row that insertRow skips does not
					// stop the loop or roll back the batch.
					this.insertRow( uri, values[i] );

				}
				db.setTransactionSuccessful();
				// This count is the number of values passed in, not the number of rows insertRow
				// reported as written.
				cntInserts = cntOps;
			} 
			finally 
			{
				db.endTransaction();
			}
		}

		// One notification covers the whole batch. Server queries (as judged by
		// FolderHelper.isServerQuery) are never notified.
		if( cntInserts > 0 && !FolderHelper.isServerQuery(uri) )
		{
			this.getContext().getContentResolver().notifyChange(uri, null); 
		}
		return cntInserts;
	}

	public Uri insert(Uri uri, ContentValues cv) 
	{
		Uri ret = this.insertRow(uri, cv);

		// A null result from insertRow becomes an SQLException. This covers failed inserts and
		// codes insertRow does not handle.
		if( ret == null )
		{
			Log.e( logTag, cv.toString() );
			throw new SQLException("Failed to insert row into: " +  uri );
		}
		else if( !FolderHelper.isServerQuery(uri))
		{
			// Observers are notified on the returned row URI, not on the collection URI that was
			// passed in.
			this.getContext().getContentResolver().notifyChange( ret, null);  
		}
		return ret;
	}


	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{

		int cnt = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match( uri ))
		{

		case 11:	// commands
			cnt = db.update("commands", values, selection, selectionArgs);
			break;

		case 101:	// folders
			cnt = db.update("folders", values, selection, selectionArgs);
			// Folder changes can change which events count, so the cached expansion state is
			// cleared for a fresh expansion on the next query.
			resetCalendarCache(db);
			break;

		case 102:	// folders/#
			// The id from the path is always required, and a caller selection is ANDed in
			// brackets. For example, id 3 with "name=?" gives "_id=3 AND (name=?)".
			cnt = db.update( "folders", values,
					"_id=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			resetCalendarCache(db);
			break;

		case 201:	// eas_calendars
			if (db != null) 
			{       
				// Event updates go through CalendarEventHelper, which receives the provider so it
				// can call back into applyEventUpdate and related methods.
				cnt= CalendarEventHelper.updateEvents(values,  uri, db, this.getContext(), selection, selectionArgs, this);
			}
			break;

		case 203:	// eas_calendars/#
			if (db != null) 
			{       
				cnt= CalendarEventHelper.updateEventById(values,  uri, db, this.getContext(), selection, selectionArgs, this);
			}
			break;

		case 207:	// exceptions/#
			if (db != null) 
			{
				cnt = db.update("eas_exception", values,
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				this.resetCalendarCache( db);
			}
			break;

		case 204:	// eas_attendees
			if (db != null) 
			{
				cnt = db.update("eas_attendees", values, selection, selectionArgs);
			}
			break;

		case 205:	// eas_attendees/#
			if (db != null) 
			{
				cnt = db.update("eas_attendees", values,
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 210:	// calendar_alerts
			if (db != null) 
			{
				cnt = db.update("cal_alerts", values, selection, selectionArgs);
			}
			break;

		case 211:	// calendar_alerts/#
			if (db != null) 
			{
				cnt = db.update("cal_alerts", values,
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 214:	// calendar_class
			if (db != null) 
			{
				cnt = db.update("cal_class", values, selection, selectionArgs);
			}
			break;

		case 215:	// calendar_class/#
			if (db != null) 
			{
				cnt = db.update("cal_class", values,
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}

			break;

		case 217:	// eas_calendars/schedule_alarm_remove
			// This URI updates no rows and returns 0. It only starts the alarm thread, with
			// removal of scheduled alarms when FolderHelper.isRemoveQuery reports a remove query.
			if( FolderHelper.isRemoveQuery(uri) )
			{	
				this.scheduleAlarms(true);
			}
			else
			{
				this.scheduleAlarms(false);
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Each handled update notifies observers of the request URI unless it is a server query,
		// even when no row changed.
		if( !FolderHelper.isServerQuery(uri))
		{
			this.getContext().getContentResolver().notifyChange(uri, null);
		}

		return cnt;
	}

	/**
	 * Instead of deleting events, this queues one command 401 row per matching event, carrying its
	 * row id, folder_id and item_id plus the given folder kind. A single COMMAND_QUEUED broadcast
	 * follows if at least one row matched. It returns the number of matched events.
	 */
	private int queueFolderCommands( SQLiteDatabase db, int folder, String selection, String[] selectionArgs )
	{
		int numEvents = 0;

		// Only the three columns copied into each command are read.
		Cursor  cursor = db.query(   "eas_calendar",
				new String[] { "_id", "folder_id", "item_id" },
				selection, selectionArgs, null, null, null );
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					do
					{
						ContentValues values = new ContentValues();
						values.put( "command", 401 );
						values.put( "folder_kind", folder );
						values.put( "item_rowid", cursor.getLong(0) );
						values.put( "folder_id", cursor.getString(1) );
						values.put( "item_id", cursor.getString(2) );
						// The insert results are not checked, so the returned count reflects
						// matched events, not stored commands.
						db.insert("commands", null, values);

					}
					while( cursor.moveToNext() );

					Intent intent = new Intent();
					intent.setAction( "com.rentebex.mail.intent.action.COMMAND_QUEUED" );
					// The broadcast carries only the folder kind, once per call rather than once
					// per command.
					intent.putExtra( "FolderKind", folder );
					this.getContext().sendBroadcast( intent );
				}
				numEvents = cursor.getCount();
			}
			finally
			{
				if( cursor != null )
					cursor.close();
			}
		}
		return numEvents;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int cnt = 0;
		Uri notifyUri = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch( uriMatcher.match( uri ))
		{

		case 11:	// commands
			cnt = db.delete("commands", selection, selectionArgs);
			break;

		case 201:	// eas_calendars
			// Server-side deletes remove event rows directly. Other callers get commands queued
			// for folder kind 4, and their rows remain until a server delete removes them.
			if( FolderHelper.isServerQuery(uri))
			{
				cnt = db.delete("eas_calendar", selection, selectionArgs);
			}
			else
			{
				cnt = this.queueFolderCommands( db, 4, selection, selectionArgs);
			}
			break;

		case 203:	// eas_calendars/#
			if( FolderHelper.isServerQuery(uri))
			{
				cnt = db.delete("eas_calendar",
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			else
			{
				cnt = this.queueFolderCommands( db, 4,
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 204:	// eas_attendees
			if (db != null) 
			{
				cnt = db.delete("eas_attendees", selection, selectionArgs);
			}
			break;

		case 205:	// eas_attendees/#
			if (db != null) 
			{
				cnt = db.delete("eas_attendees",
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 206:	// exceptions
			if (db != null) 
			{
				cnt = db.delete("eas_exception", selection, selectionArgs);
				// The exrule is cleared only when some exception row was actually deleted.
				// clearExrule receives the same selection.
				if (cnt != 0)
				{
					exceptionHelper.clearExrule(db, selection, selectionArgs);
				}
			}
			break;

		case 207:	// exceptions/#
			if (db != null) 
			{
				cnt = db.delete("eas_exception",
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 210:	// calendar_alerts
			if (db != null) 
			{
				cnt = db.delete("cal_alerts", selection, selectionArgs);
			}
			break;

		case 211:	// calendar_alerts/#
			if (db != null) 
			{
				cnt = db.delete("cal_alerts",
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 215:	// calendar_class/#
			if (db != null) 
			{
				cnt = db.delete("cal_class",
						"_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			}
			break;

		case 101:	// folders
			cnt = db.delete("folders", selection, selectionArgs);
			// Deleting folders also notifies the calendars URI, because events shown under it
			// belong to those folders.
			notifyUri = EasCalendars.calendars;
			resetCalendarCache(db);
			break;

		case 102:	// folders/#
			cnt = db.delete( "folders",
					"_id=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			notifyUri = EasCalendars.calendars;
			resetCalendarCache(db);
			break;

		case 213:	// calendar_metadata
			// No rows are deleted here and the count stays 0. The URI only clears the cached
			// expansion state.
			resetCalendarCache(db);
			break;

		default:
			throw new IllegalArgumentException( "Unknown URI: " + uri );
		}

		// The request URI is notified even when the count is 0, except for server queries.
		if( !FolderHelper.isServerQuery(uri))
		{
			this.getContext().getContentResolver().notifyChange( uri, null );
		}

		if( notifyUri != null )
		{
			this.getContext().getContentResolver().notifyChange(notifyUri, null );
		}
		return cnt;
	}

	// Begin content provider helpers

	public void scheduleAlarms( boolean removeAlarms )
	{
		// A new thread object is started on every call. Overlapping calls therefore give
		// overlapping threads.
		CalendarAlarmThread alarmThread = new CalendarAlarmThread( this, removeAlarms );
		alarmThread.start();
	}


	public void refreshCalendars()
	{
		// Each call starts a fresh TimezoneUpdateThread with this provider.
		TimezoneUpdateThread updateThread = new TimezoneUpdateThread(this);
		updateThread.start();
	}

	/**
	 * Creates the AlarmManager on first use and caches it. It returns null only when nothing is
	 * cached yet and no Context is given.
	 */
	private AlarmManager getAlarmManager( Context context )
	{
		synchronized( lock )
		{
			if( this.alarmManager == null )
			{
				if( context == null )
				{
					Log.e(logTag, "getAlarmManager() cannot get Context" );
					return null;
				}
				this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			}
			return this.alarmManager;
		}
	}


	public static void removeScheduledAlarms(SQLiteDatabase db)
	{
		if (Log.isLoggable(logTag, Log.DEBUG))
		{
			Log.d(logTag, "removing scheduled alarms");
		}
		// Only alerts with state 0 are removed. Alerts in any other state are kept.
		db.delete("cal_alerts", "state=0", null);
	}

	/**
	 * Optional removal and the scheduling pass share one transaction, so the removal is committed
	 * only if runScheduleNextAlarm completes without throwing.
	 */
	public void updateAlarms( boolean deleteCalendarAlarms, SQLiteDatabase db, Context context, String selection )
	{
		db.beginTransaction();
		try
		{

			if( deleteCalendarAlarms )
			{
				removeScheduledAlarms( db );
			}

			// Schedule the alarms for the upcoming reminders.
			runScheduleNextAlarm( db, context, selection );

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}


	public void checkTimeZoneChange( SQLiteDatabase db, Context context, String selection )
	{
		// The stored label is the time zone used for the last expansion. When it matches the
		// current default, the stored instances are still valid and only the alarms are
		// rescheduled.
		EventSyncRecord state = stateCache.loadState(db);
		String tz = TimeZone.getDefault().getID();

		if (TextUtils.equals(state.label, tz)) 
		{
			rescheduleAlarms( context );
		} 
		else 
		{
			// The default timezone has changed. Re-expand events from the
			// start of the current month.

			long now = System.currentTimeMillis();
			Time time = new Time();
			time.set(now);
			// For example, at 15:42 on the 17th this becomes 00:00:00 on the 1st of the same
			// month, local time.
			time.monthDay = 1;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;

			// normalize(true) ignores isDst and recomputes the fields, returning the epoch
			// milliseconds for that local midnight.
			long start = time.normalize(true);
			// The throwaway builder is never queried. The call is made for its side effect of
			// expanding instances for 62 days from the start of the month.
			this.appendEventInstanceQuery(db, new SQLiteQueryBuilder(), start, start + 62 * DateUtils.DAY_IN_MILLIS,
					new String[] { "_id" }, null, null, selection);

			// gmtoff comes from the normalized Time, so the Julian day is the local day of the
			// 1st. Busy bits then cover that day and the 31 after it.
			int startDay = Time.getJulianDay(start, time.gmtoff);
			int endDay = startDay + 31;
			this.appendBusyBitsQuery(db, new SQLiteQueryBuilder(), startDay, endDay, selection);
			rescheduleAlarms( context );

		}
	}

	private void rescheduleAlarms( Context context )
	{
		// A null Context or a missing system service leaves am null, and no rescheduling happens.
		AlarmManager am = this.getAlarmManager( context );
		if( am != null )
		{
			AlarmScheduler.scheduleNext(  context.getContentResolver(), context, am );
		}
	}


	/**
	 * Replaces any pending alarm-check broadcast with one at triggerTime. There is at most one
	 * such wake-up at a time, because the intent and request code 0 are always the same.
	 */
	void scheduleNextAlarmCheck( long triggerTime, AlarmManager am, Context ctx )
	{
		if (am == null)
		{
			Log.e(logTag, "scheduleNextAlarmCheck() cannot get AlarmManager" );
		}
		else
		{
			Intent intent = new Intent("com.rentebex.mail.intent.action.ALRAM_SCHEDULE");
			intent.setClass(ctx, EasCalendarReceiver.class);
			// FLAG_NO_CREATE returns an existing matching PendingIntent or null, so an earlier
			// check is cancelled only if one exists.
			PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE );
			if( pending != null )
			{
				am.cancel(pending);
			}

			// FLAG_CANCEL_CURRENT discards any remaining match and builds a fresh PendingIntent
			// for the new trigger.
			pending = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			if (Log.isLoggable(logTag, Log.DEBUG))
			{
				Time time = new Time();
				time.set(triggerTime);
				String timeStr = time.format(" %a, %b %d, %Y %I:%M%P");
				Log.d(logTag, "scheduleNextAlarmCheck at: " + triggerTime + timeStr);
			}
			// RTC_WAKEUP uses wall-clock time and wakes the device. A later manual clock change
			// moves when the alarm actually fires.
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
		}
	}


	/**
	 * Schedules alarms for the event reminders due within the next day and
	 * the next alarm check.
	 */
	public void runScheduleNextAlarm( SQLiteDatabase db, Context context, String selection )
	{
		// Without an AlarmManager nothing is scheduled, and no follow-up check is set either.
		AlarmManager manager = getAlarmManager( context );
		if (manager == null)
		{
			Log.e(logTag, "Failed to find the AlarmManager. Could not schedule the next alarm!");
			return;
		}

		long currentTime = System.currentTimeMillis();
		// The window runs from two hours ago for one day, so it ends 22 hours from now. For
		// example, at 12:00 the window is 10:00 today to 10:00 tomorrow.
		long start = currentTime - DateUtils.HOUR_IN_MILLIS * 2;	// minus 2 hours
		long end = start + DateUtils.DAY_IN_MILLIS;

		if (Log.isLoggable(logTag, Log.DEBUG))
		{
			Time time = new Time();
			time.set(start);
			String startTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
			Log.d(logTag, "runScheduleNextAlarm() start search: " + startTimeStr);
		}

		// Delete alarms older than a week before the search start.
		long oldAlarmThreshold = currentTime - (7 * DateUtils.DAY_IN_MILLIS + 2 * DateUtils.HOUR_IN_MILLIS);
		// Alerts with an alarm time more than seven days and two hours before now are deleted.
		// That is one week before the search start.
		db.delete( "cal_alerts", "alarmTime<" + oldAlarmThreshold, null);

		ContentResolver cr = context.getContentResolver();

		// The next alarm is the earliest alarm which has a
		// startTime before "end"
		final long nextAlarmTime = -1;
		// nextAlarmTime is the constant -1, so the condition below always holds and alarmTime
		// starts at the end of the window.
		long alarmTime = nextAlarmTime;
		if( nextAlarmTime == -1 || nextAlarmTime >= end )
		{
			alarmTime = end;
		}

		// The query text is built first, but it runs only after expandEventsInRange, so it sees
		// the instances expanded for this window.
		String query = AlarmScheduler.buildAlertQuery(start, alarmTime, currentTime);

		// Expansion uses server mode, so this one-day window is widened to 62 days around it (30.5
		// days on each side) unless the recorded range already covers it.
		expandEventsInRange( db, start, end, true, selection );

		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery( query, null );
			// Columns are found by alias name, so these names must match those produced by
			// AlarmScheduler.buildAlertQuery.
			int beginIndex = cursor.getColumnIndex( "utc_begin" );
			int endIndex = cursor.getColumnIndex( "utc_end" );
			int eventIdIndex = cursor.getColumnIndex( "eventId" );
			int alarmTimeIndex = cursor.getColumnIndex( "myAlarmTime" );
			int reminderIndex = cursor.getColumnIndex( "reminder" );

			if (Log.isLoggable(logTag, Log.DEBUG)) 
			{
				Time time = new Time();
				time.set(alarmTime);
				String seventStartTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
				Log.d(logTag, "nextAlarmTime: " + seventStartTimeStr + " cursor results: " + cursor.getCount() + " query: "
						+ query);
			}

			while (cursor.moveToNext())
			{

				long alarmTimeMillis = cursor.getLong(alarmTimeIndex);
				long eventId = cursor.getLong(eventIdIndex);
				int alarmReminder = cursor.getInt(reminderIndex);
				long eventStart = cursor.getLong(beginIndex);

				if (Log.isLoggable(logTag, Log.DEBUG))
				{
					String titleStr = cursor.getString(cursor.getColumnIndex("title"));
					Time time = new Time();
					time.set(alarmTimeMillis);
					String alarmTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					time.set(eventStart);
					String eventStartTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					time.set(cursor.getLong(endIndex));
					String eventEndTimeStr = time.format(" - %a, %b %d, %Y %I:%M%P");
					time.set(currentTime);
					String currentTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					Log.d(logTag, "  looking at id: " + eventId + " " + titleStr + " " + eventStart 
							+ eventStartTimeStr + eventEndTimeStr + " alarm: " + alarmTimeMillis + alarmTimeStr + " currentTime: "
							+ currentTimeStr);
				}
				// A future alarm earlier than the current target lowers alarmTime, and that value
				// becomes the time of the next check. Rows at or before now are not used for that,
				// but they still go on to be scheduled.
				if (alarmTimeMillis < alarmTime && alarmTimeMillis > currentTime)
				{
					// This event has an earlier alarm than what we were previously planning to
					// schedule.
					alarmTime = alarmTimeMillis;
				} 
				else if (alarmTimeMillis > alarmTime + DateUtils.MINUTE_IN_MILLIS) 
				{
					// This alarm is later than the alarm being scheduled; it is
					// picked up on a later pass.
					break;
				}      
				long endTime= cursor.getLong(endIndex);

				// The alert state from AlarmScheduler decides the path: 0 skips the row, 1 updates
				// an existing alert or creates one, and any other value inserts a new alert.
				int status = AlarmScheduler.getAlertState(cr, eventId, eventStart, alarmTimeMillis);

				if( status == 0 )
				{
					continue;
				}

				Uri uri;

				if( status == 1 ) 
				{
					// An alert id of 0 means no existing alert was found, so one is inserted. An
					// insert failure skips the row.
					long alertId = AlarmScheduler.findAlertId(cr, eventId);
					uri = null;

					if( alertId == 0 && (uri = AlarmScheduler.insertAlert(
								cr,
								eventId,
								eventStart,
								endTime,
								alarmTimeMillis,
								alarmReminder)) == null )
					{
						Log.e(logTag, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
						continue;
					}

					if( uri == null )
					{
						// When an existing alert was found, its URI is built from the alert id.
						// The alert is then refreshed with the current times and reminder.
						uri = ContentUris.withAppendedId(AlarmScheduler.CONTENT_URI, alertId);
					}

					if (Log.isLoggable(logTag, Log.DEBUG))
					{
						String titleStr = cursor.getString(cursor.getColumnIndex("title"));
						Log.d(logTag, "  alarm exists for id: " + eventId + " " + titleStr);

					}

					if( !AlarmScheduler.updateAlert(
								cr, 
								uri, 
								eventStart,
								endTime,
								alarmTimeMillis,
								Integer.valueOf(alarmReminder)) )
					{
						Log.e(logTag, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
						continue;
					}
				} 
				else 
				{
					uri = AlarmScheduler.insertAlert(
							cr,
							eventId,
							eventStart,
							endTime,
							alarmTimeMillis,
							alarmReminder);

					if( uri == null ) 
					{
						Log.e(logTag, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
						continue;
					}
				}

				// The alert URI is set as intent data. Intents that differ in data are different
				// PendingIntents, so each alert keeps its own alarm even though the request code
				// is always 0.
				Intent intent = new Intent(context, AlertReceiver.class);
				intent.setData(uri);
				intent.setAction( "com.rentebex.mail.intent.action.EVENT_REMINDER" );
				intent.putExtra("dtstart", eventStart);
				intent.putExtra("dtend", endTime);

				// Each alert is armed at its own alarm time. FLAG_CANCEL_CURRENT replaces an
				// earlier PendingIntent for the same alert URI.
				manager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis,
						PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

				if (Log.isLoggable(logTag, Log.DEBUG))
				{
					String titleStr = cursor.getString(cursor.getColumnIndex("title"));
					Time time = new Time();
					time.set(alarmTimeMillis);
					String alarmTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					time.set(eventStart);
					String eventStartTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					time.set(endTime);
					String eventEndTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					time.set(currentTime);
					String currentTimeStr = time.format(" %a, %b %d, %Y %I:%M%P");
					Log.e(logTag,"  scheduling " + titleStr + eventStartTimeStr + " - " + eventEndTimeStr
							+ " alarm: " + alarmTimeStr + " currentTime: " + currentTimeStr + " uri: " + uri);

				}
			}
		} 
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		// alarmTime is the earliest future alarm found, or the window end if there was none. For
		// example, with the earliest alarm at 14:30 the next check is at 14:31.
		if (alarmTime != Long.MAX_VALUE)
		{
			// Check again shortly after the next alarm.
			scheduleNextAlarmCheck(alarmTime + DateUtils.MINUTE_IN_MILLIS, manager, context );
		} 
		else 
		{
			// Look again in 24 hours.
			scheduleNextAlarmCheck(currentTime + DateUtils.DAY_IN_MILLIS, manager, context );
		}
	}


	//    ////////////////////////////////////////////////////////////////////////////
	//    BEGIN instance generation
	//    ////////////////////////////////////////////////////////////////////////////

	private void expandEventsInTransaction( SQLiteDatabase db, long start, long end, boolean server, String selection )
	{
		// Expansion runs in its own transaction, so its deletes, inserts and state update are
		// committed together.
		db.beginTransaction();
		try
		{
			this.expandEventsInRange( db, start, end, server, selection );
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}


	/**
	 * Expands only what the recorded range lacks, and records the range covered afterwards. The
	 * coverage test compares the caller's unwidened start and end with the recorded firstTime and
	 * lastTime.
	 */
	private void expandEventsInRange( SQLiteDatabase db, long start, long end, boolean server, String selection )
	{
		long expandStart;
		long expandEnd;
		long rangeSize;

		// Only server-mode requests shorter than 62 days are widened. For example, a 2-day request
		// gets 30 days added on each side, giving 62 days in total.
		if( server && (rangeSize = end - start) < 62 * DateUtils.DAY_IN_MILLIS )
		{
			// widen a short range evenly on both sides to the full expansion window
			long additionalRoom = (62 * DateUtils.DAY_IN_MILLIS - rangeSize) / 2;
			expandStart = start - additionalRoom;
			expandEnd = additionalRoom + end;
		}
		else
		{
			expandEnd = end;
			expandStart = start;
		}

		EventSyncRecord state = stateCache.refreshState(db);
		String currentTimeZone = state.label;
		long lastTime = state.lastTime;
		long firstTime = state.firstTime;
		String newTimeZone = TimeZone.getDefault().getID();
		// A missing label also counts as a time zone change, so the first expansion always takes
		// the full rebuild path below.
		boolean tzChange = !(currentTimeZone != null && currentTimeZone.equals(newTimeZone));

		if (lastTime != 0 && !tzChange)
		{
			// only expand the parts of the request outside the expanded range
			if (start < firstTime || end > lastTime)
			{
				// For example, with a recorded range of days 10 to 40 and a request from day 35 to
				// day 50, only the part from 40 to the widened end is expanded, and the saved
				// range becomes 10 to that end.
				if (start < firstTime)
				{
					expandEventRecurrences(db, expandStart, firstTime, newTimeZone, selection);
				}
				else
				{
					// When the start is already covered, the recorded firstTime is kept as the
					// lower bound, so the saved range only grows.
					expandStart = firstTime;
				}

				if (end > lastTime)
				{
					expandEventRecurrences(db, lastTime, expandEnd, newTimeZone, selection);
				}
				else
				{
					expandEnd = lastTime;
				}
				// count and flags are saved unchanged, so the busy-bit day range stored in them is
				// left alone.
				stateCache.saveState(db, newTimeZone, expandStart, expandEnd, state.count, state.flags);
			}
		}
		else
		{
			// nothing expanded yet or the time zone changed: start over
			db.execSQL("DELETE FROM cal_instances;");
			db.execSQL("DELETE FROM cal_busy_bits;");
			expandEventRecurrences(db, expandStart, expandEnd, newTimeZone, selection);
			stateCache.saveState(db, newTimeZone, expandStart, expandEnd, 0, 0);
		}
	}


	/**
	 * Delegates to CalendarBusyBits.insertEventInstances, which receives the shared state cache.
	 */
	public void applyEventFields( ContentValues values, long rowId, boolean noUpdate, SQLiteDatabase db )
	{
		CalendarBusyBits.insertEventInstances(values, rowId, noUpdate, db, stateCache, true );
	}


	/*
	 * Writes the instances of the events overlapping [begin, end] into cal_instances.
	 * All day columns are NON-NULL BOOLEANs.
	 */
	private void expandEventRecurrences( SQLiteDatabase db, long begin, long end, String timezone, String selection )
	{
		// Reads every event overlapping begin..end, plus the extra selection, and computes
		// instance rows in memory grouped by event id. It then writes those rows with INSERT OR
		// REPLACE. If a TimeFormatException escapes, it is logged and no rows are written.
		if (Log.isLoggable(logTag, Log.VERBOSE))
		{
			Log.v(logTag, "Expanding events between " + begin + " and " + end);
		}

		DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "cal_instances");
		Cursor cursor = null;

		try
		{
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("eas_calendar");
			String beginString = String.valueOf(begin);
			String endString = String.valueOf(end);
			qb.appendWhere("(start_time_millis <= ");
			qb.appendWhere(endString);
			qb.appendWhere(" AND ");
			// An event overlaps the window if it starts at or before the end and its last_time is
			// null or at or after the begin. A null last_time is treated as having no end.
			qb.appendWhere("(last_time IS NULL OR last_time >= ");
			qb.appendWhere(beginString);
			qb.appendWhere("))");

			if (!TextUtils.isEmpty(selection))
			{
				qb.appendWhere(" AND ");
				qb.appendWhere(selection);
			}

			if (Log.isLoggable(logTag, Log.VERBOSE))
			{
				Log.v(logTag, "Retrieving events to expand: " + qb.toString());
			}

			// The filter lives entirely in the builder's where-clause, so no selection arguments
			// are passed. The selection text must therefore contain no "?" placeholders.
			cursor = qb.query(db, eventProjection, null, null, null, null, null);

			RecurrenceExpander expander = new RecurrenceExpander();

			int startIndex = cursor.getColumnIndex("start_time_millis");
			int endIndex = cursor.getColumnIndex("end_time_millis");
			int timezoneIndex = cursor.getColumnIndex("timezone");
			int allDayIndex = cursor.getColumnIndex("allday");
			int idIndex = cursor.getColumnIndex("_id");
			int durationIndex = cursor.getColumnIndex("duration");
			int rruleIndex = cursor.getColumnIndex("rrule");
			int ruleStateIndex = cursor.getColumnIndex("rule_state");
			int exruleIndex = cursor.getColumnIndex("exrule");

			EventInstanceMap instances = new EventInstanceMap();
			// The duration and time objects are shared by all rows. The fallback branches below
			// assign every field, so no value from an earlier row remains.
			Duration duration = new Duration();
			Time time = new Time();

			while (cursor.moveToNext())
			{
				boolean allDay = cursor.getInt(allDayIndex) != 0;

				String eventTimezone = cursor.getString(timezoneIndex);
				// All-day events, and events with no zone, are expanded in UTC.
				if (allDay || TextUtils.isEmpty(eventTimezone))
				{
					eventTimezone = "UTC";
				}

				long dtstartMillis = cursor.getLong(startIndex);
				Long eventId = cursor.getLong(idIndex);
				String rrule = cursor.getString(rruleIndex);
				String exrule = cursor.getString(exruleIndex);
				String eventKey = String.valueOf(cursor.getInt(idIndex));
				int ruleState = cursor.getInt(ruleStateIndex);
				String durationStr = cursor.getString(durationIndex);

				if (durationStr != null)
				{
					try
					{
						duration.parse(durationStr);
					}
					catch (DurationParseException e)
					{
						Log.w(logTag, "error parsing duration for event " + eventId + "'" + durationStr + "'", e);
						// An unparsable duration becomes zero length, and durationStr is set to
						// "+P0S". The event is then treated as having a duration rather than
						// falling back to its end time.
						duration.sign = 1;
						duration.weeks = 0;
						duration.days = 0;
						duration.hours = 0;
						duration.minutes = 0;
						duration.seconds = 0;
						durationStr = "+P0S";
					}
				}

				RecurrenceRequest recur = new RecurrenceRequest(rrule, null, null, exrule);

				if (recur.hasRecurrence())
				{
					// A recurring event whose rule_state is 1 produces no instances.
					if (ruleState == 1)
					{
						Log.e(logTag, "Found canceled recurring event in Events table.  Ignoring.");
						continue;
					}

					if (durationStr == null)
					{
						Log.e(logTag, "Repeating event has no duration -- should not happen.");
						if (allDay)
						{
							// one day
							duration.sign = 1;
							duration.weeks = 0;
							duration.days = 1;
							duration.hours = 0;
							duration.minutes = 0;
							duration.seconds = 0;
						}
						else
						{
							// derive the duration from the end time
							duration.sign = 1;
							duration.weeks = 0;
							duration.days = 0;
							duration.hours = 0;
							duration.minutes = 0;
							if (!cursor.isNull(endIndex))
							{
								// For example, a start at 1,000,000 ms and an end at 6,400,000 ms
								// gives a duration of 5,400 seconds, written as "+P5400S".
								duration.seconds = (int) ((cursor.getLong(endIndex) - dtstartMillis) / 1000);
								durationStr = "+P" + duration.seconds + "S";
							}
							else
							{
								duration.seconds = 0;
							}
						}
					}

					TimeZone zone;
					if (!eventTimezone.equals("UTC"))
					{
						zone = new TimeZoneConverter2(eventTimezone).getTimeZone();
					}
					else
					{
						zone = TimeZone.getTimeZone(eventTimezone);
					}

					// The start instant is split into fields in the event's zone. Calendar and
					// Time both number months from 0, so the month needs no adjustment.
					Calendar calendar = Calendar.getInstance(zone);
					calendar.setTimeInMillis(dtstartMillis);
					time.year = calendar.get(Calendar.YEAR);
					time.month = calendar.get(Calendar.MONTH);
					time.monthDay = calendar.get(Calendar.DAY_OF_MONTH);
					time.hour = calendar.get(Calendar.HOUR_OF_DAY);
					time.minute = calendar.get(Calendar.MINUTE);
					time.second = calendar.get(Calendar.SECOND);
					time.isDst = 0;
					time.allDay = allDay;

					// All-day instances must begin at midnight. Any stored time of day is dropped
					// here.
					if (allDay && (time.hour != 0 || time.minute != 0 || time.second != 0))
					{
						time.hour = 0;
						time.minute = 0;
						time.second = 0;
						Log.e(logTag, " all day is not hour.");
					}

					// rewrite the rule end dates of all day events in UTC
					if (recur.rules != null)
					{
						for (int i = 0; i < recur.rules.length; i++)
						{
							// Rule end dates are rewritten only for events expanded in UTC,
							// meaning all-day events or events with no zone. The parsed until is
							// converted through the event's stored zone column and reformatted.
							if (recur.rules[i].until != null && eventTimezone.equals("UTC"))
							{
								Time untilTime = new Time();
								try
								{
									untilTime.parse(recur.rules[i].until);
								}
								catch (TimeFormatException e)
								{
									Log.w(logTag, "error parsing until for event " + eventId, e);
									// An unparsable until leaves that rule unchanged and moves on
									// to the next rule. The event is still expanded.
									continue;
								}
								String zoneName = cursor.getString(timezoneIndex);
								Calendar untilCalendar = Calendar.getInstance(new TimeZoneConverter2(zoneName).getTimeZone());
								untilCalendar.setTimeInMillis(untilTime.toMillis(true));
								// The format is yyyyMMdd'T'HHmmss'Z', with month + 1 because
								// Calendar months start at 0. For example, Calendar month 0 is
								// printed as "01".
								String until = String.format("%04d%02d%02dT%02d%02d%02dZ",
										Integer.valueOf(untilCalendar.get(Calendar.YEAR)),
										Integer.valueOf(untilCalendar.get(Calendar.MONTH) + 1),
										Integer.valueOf(untilCalendar.get(Calendar.DAY_OF_MONTH)),
										Integer.valueOf(untilCalendar.get(Calendar.HOUR_OF_DAY)),
										Integer.valueOf(untilCalendar.get(Calendar.MINUTE)),
										Integer.valueOf(untilCalendar.get(Calendar.SECOND)));
								recur.rules[i].until = until;
							}
						}
					}

					long[] dates;
					try
					{
						// The expander returns the start instants, in epoch milliseconds, of the
						// occurrences that fall in begin..end. A parse error skips only this
						// event.
						dates = expander.expand(time, recur, begin, end, zone);
					}
					catch (DurationParseException e)
					{
						Log.w(logTag, "RecurrenceProcessor.expand skipping " + recur, e);
						continue;
					}
					catch (TimeFormatException e)
					{
						Log.w(logTag, "RecurrenceProcessor.expand skipping " + recur, e);
						continue;
					}

					if (allDay)
					{
						// Day fields are computed in UTC for all-day events, and in the zone
						// passed in for all other events.
						time.timezone = "UTC";
					}
					else
					{
						time.timezone = timezone;
					}

					long durationMillis = duration.getMillis();
					for (long date : dates)
					{
						ContentValues values = new ContentValues();
						values.put("event_id", eventId);
						values.put("utc_begin", Long.valueOf(date));
						// Each occurrence ends at its start plus the fixed duration. For example,
						// a 09:00 occurrence with a 1.5-hour duration ends at 10:30.
						long dtendMillis = date + durationMillis;
						values.put("utc_end", Long.valueOf(dtendMillis));
						CalendarBusyBits.fillDayFields(date, dtendMillis, time, values);
						instances.add(eventKey, values);
					}
					continue;
				}

				// single instance event
				ContentValues values = new ContentValues();
				long dtendMillis;
				// Without a duration the stored end time is used. Without either, the instance has
				// zero length.
				if (durationStr == null)
				{
					if (!cursor.isNull(endIndex))
					{
						dtendMillis = cursor.getLong(endIndex);
					}
					else
					{
						dtendMillis = dtstartMillis;
					}
				}
				else
				{
					dtendMillis = duration.addTo(dtstartMillis);
				}

				// An event outside the window is flagged with rule_state 1. The flag is removed
				// before writing, so it never reaches cal_instances.
				if (dtendMillis < begin || dtstartMillis > end)
				{
					values.put("rule_state", Integer.valueOf(1));
				}

				values.put("event_id", eventId);
				values.put("utc_begin", Long.valueOf(dtstartMillis));
				values.put("utc_end", Long.valueOf(dtendMillis));

				if (allDay)
				{
					time.timezone = "UTC";
				}
				else
				{
					time.timezone = timezone;
				}
				CalendarBusyBits.fillDayFields(dtstartMillis, dtendMillis, time, values);
				instances.add(eventKey, values);
			}

			// write the instances, skipping the free ones
			Iterator iterator = instances.keySet().iterator();
			while (iterator.hasNext())
			{
				for (ContentValues values : (Iterable<ContentValues>) instances.get((String) iterator.next()))
				{
					// Rows whose values carry busy_status 0 are not written to cal_instances.
					Integer busyStatus = values.getAsInteger("busy_status");
					if (busyStatus != null && busyStatus.intValue() == 0)
					{
						continue;
					}
					values.remove("rule_state");
					// replace performs INSERT OR REPLACE. A row that collides with a unique
					// constraint replaces the old row instead of failing.
					insertHelper.replace(values);
				}
			}
			insertHelper.close();
		}
		catch (TimeFormatException e)
		{
			Log.w(logTag, "Exception in instance query preparation", e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Makes sure instances exist for begin..end, then sets qb to read them joined with their
	 * events. The caller runs the query afterwards.
	 */
	public void appendEventInstanceQuery( SQLiteDatabase db, 
			SQLiteQueryBuilder qb,
			long begin,
			long end, 
			String[] projection, 
			String selection, 
			String sortOrder, 
			String morePred )
	{

		this.expandEventsInTransaction(db, begin, end, true, morePred);
		qb.setTables( "cal_instances INNER JOIN eas_calendar ON (cal_instances.event_id=eas_calendar._id)" );
		// This is an overlap test with both ends inclusive. For example, an instance from 09:00 to
		// 10:00 matches a window starting at 10:00, because utc_end >= begin.
		qb.appendWhere("utc_begin <= ");
		qb.appendWhere(String.valueOf(end));
		qb.appendWhere(" AND utc_end >= ");
		qb.appendWhere(String.valueOf(begin));

		if (!TextUtils.isEmpty(morePred))
		{
			qb.appendWhere(" AND ");
			// The same extra predicate limits both expansion and the rows returned.
			qb.appendWhere(morePred);
		}
	}


	/**
	 * Delegates to CalendarBusyBits.insertBusyBits with the shared state cache.
	 */
	public void applyEventUpdate(SQLiteDatabase db, long rowId, ContentValues values )
	{
		CalendarBusyBits.insertBusyBits(db, rowId, values, stateCache, true);
	}


	public void applyEventUpdateWithResolver( SQLiteDatabase db,
			long rowId,
			ContentValues values, 
			ContentResolver contentResolver )

	{
		// Delegates to CalendarBusyBits.updateBusyBits with the shared state cache and the
		// resolver.
		CalendarBusyBits.updateBusyBits(db, rowId, values, stateCache, contentResolver, true);
	}


	public void resetCalendarCache( SQLiteDatabase db )
	{
		// CalendarExceptionWriter and folder changes call this so that the next instance or
		// busy-bit query rebuilds its cached expansion state.
		this.stateCache.clear( db );
	}

	public void appendBusyBitsQuery( SQLiteDatabase db, 
			SQLiteQueryBuilder qb, 
			int startDay, 
			int endDay, 
			String selection )

	{
		// Busy bits are brought up to date first. Then only the stored rows for startDay..endDay
		// inclusive are selected.
		expandBusyBitsInTransaction(db, startDay, endDay, selection );
		qb.setTables( "cal_busy_bits" );
		qb.appendWhere("day >= ");
		qb.appendWhere(String.valueOf(startDay));
		qb.appendWhere(" AND day <= ");
		qb.appendWhere(String.valueOf(endDay));
	}


	private void expandBusyBitsInTransaction(SQLiteDatabase db, int startDay, int endDay,  String selection )
	{
		db.beginTransaction();
		try
		{
			expandBusyBits(db, startDay, endDay, selection);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}


	/**
	 * Computes and writes the busy bits for the given Julian days unless they
	 * are already covered for the current time zone.
	 */
	private void expandBusyBits(SQLiteDatabase db, int startDay, int endDay, String selection ) 
	{

		// Computes per-day busy minutes and masks for the days missing from the recorded day
		// range, from instances that overlap those days, and writes them to cal_busy_bits. An
		// inverted range is rejected.
		if (startDay > endDay)
		{
			throw new IllegalArgumentException("firstDay must not be greater than lastDay");
		}

		String currentTimeZone = TimeZone.getDefault().getID();
		EventSyncRecord state = stateCache.refreshState(db);
		String dayTimeZone = state.label;

		int firstDay = state.count;
		int lastDay = state.flags;

		boolean tzChange = !(dayTimeZone != null && dayTimeZone.equals(currentTimeZone));

		// No work is done when the whole request lies inside the recorded first and last day and
		// the time zone is unchanged.
		if (!(startDay < firstDay || endDay > lastDay || tzChange))
		{
			return;
		}

		// choose the days to expand
		int expandStart = lastDay;
		int expandEnd = endDay;

		if (lastDay != 0)
		{
			if (startDay <= lastDay)
			{
				// For example, with a recorded range of 100 to 130, a request for 90 to 95 or for
				// 90 to 120 expands days 90 to 100.
				if (endDay < firstDay)
				{
					expandEnd = firstDay;
					expandStart = startDay;
				}
				else if (startDay < firstDay && endDay <= lastDay)
				{
					expandEnd = firstDay;
					expandStart = startDay;
				}
				else if (endDay <= lastDay || startDay < firstDay)
				{
					// For example, with a recorded range of 100 to 130, a request for 90 to 140
					// expands 90 to 140. After a time zone change, a request for 110 to 120
					// expands 110 to 120.
					expandStart = startDay;
				}
			}
		}
		else
		{
			// With no recorded last day, exactly the requested days are expanded.
			expandStart = startDay;
		}

		// Both ends are inclusive. For example, days 100 to 130 give 31 entries per array, with
		// index 0 standing for day expandStart.
		int numDays = expandEnd - expandStart + 1;
		int[] dayBusyMinutes = new int[numDays];
		int[] dayBusyMask = new int[numDays];

		Time time = new Time();

		long begin = time.setJulianDay(expandStart);
		// The end is midnight at the start of the day after expandEnd, so instances on the last
		// day are included.
		long end = time.setJulianDay(expandEnd + 1 /* we need end of day */);

		// Instances must exist for these days before they can be read. Expansion uses server mode,
		// so its window may be widened.
		this.expandEventsInTransaction(db, begin, end, true, selection);

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables( "cal_instances INNER JOIN eas_calendar ON (cal_instances.event_id=eas_calendar._id) " );
		qb.appendWhere("utc_begin <= ");
		qb.appendWhere(String.valueOf(end));
		qb.appendWhere(" AND utc_end >= ");
		qb.appendWhere(String.valueOf(begin));

		if (!TextUtils.isEmpty(selection))
		{
			qb.appendWhere(" AND ");
			qb.appendWhere( selection );
		}

		Cursor cursor = qb.query(db, busyBitsProjection, null, null, null, null, null);

		int eventCount = 0;

		try 
		{
			eventCount = cursor.getCount();
			while (cursor.moveToNext())
			{
				// Each instance's start and end day and minutes, plus its all-day flag, are folded
				// into the arrays. The day offsets are relative to expandStart.
				CalendarBusyBits.fillBusyBits( expandStart, 
						cursor.getInt(0), 
						cursor.getInt(1),
						cursor.getInt(2), 
						cursor.getInt(3), 
						cursor.getInt(4) != 0, 
						dayBusyMinutes, dayBusyMask );
			}

		} 
		finally 
		{
			if( cursor != null )
			{
				cursor.close();
			}
		}

		if( eventCount == 0 )
		{
			// With no instances in range, the stored busy bits for those days are deleted so that
			// no stale rows remain.
			db.execSQL(String.format(
					"DELETE FROM %s where day >= '%d' and day <= '%d'",
					"cal_busy_bits",
					Integer.valueOf(expandStart),
					Integer.valueOf(expandEnd)
					));
		}
		else
		{
			EventSyncRecord sync = this.stateCache.refreshState(db);

			int lowEvents = sync.count;
			int hiEvents = sync.flags;

			// When the state's flags value is 0, all stored busy bits are cleared before the new
			// days are written.
			if( hiEvents == 0 )
			{
				db.execSQL("DELETE FROM cal_busy_bits;");
			}

			CalendarBusyBits.writeBusyBits(db, expandStart, expandEnd, dayBusyMinutes, dayBusyMask);
			// The time zone and instance range are saved unchanged, with count and flags written
			// as 0.
			this.stateCache.saveState(db, sync.label, sync.firstTime, sync.lastTime, 0, 0);
		}
	}


	//////////////////////////////////////////////////////////////////
	//END calendar instance generation code
	////////////////////////////////////////////////////////////////

	//Instance of broadcast receiver
	public EasCalendarsProvider.CalendarReceiver calendarReceiver = new EasCalendarsProvider.CalendarReceiver( this );

	/**
	 * Maps broadcasts to provider actions. All work is handed to new threads started by
	 * scheduleAlarms and refreshCalendars, so onReceive returns without touching the database.
	 */
	public static class CalendarReceiver extends BroadcastReceiver 
	{

		final EasCalendarsProvider provider;

		public CalendarReceiver( EasCalendarsProvider provider )
		{
			this.provider = provider;
		}

		public void onReceive(final Context context, final Intent intent) 
		{
			final String action = intent.getAction();

			if( Log.isLoggable( EasCalendarsProvider.logTag, Log.DEBUG) )
			{
				Log.d(EasCalendarsProvider.logTag, "onReceive() " + action);
			}

			if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) 
			{
				// A time zone change or storage becoming available restarts the refresh thread and
				// schedules alarms without removing existing ones.
				provider.refreshCalendars();
				provider.scheduleAlarms(false);
			} 
			else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) 
			{
				provider.refreshCalendars();
				provider.scheduleAlarms(false);
			} 
			else if( Intent.ACTION_TIME_CHANGED.equals(action))
			{
				provider.scheduleAlarms(false);
			}
			else if( "com.rentebex.mail.intent.action.ALRAM_SCHEDULE".equals(action))
			{
				// The alarm-check action schedules alarms with removeAlarms set to true, so alerts
				// in state 0 are removed and then scheduled again.
				provider.scheduleAlarms(true);
			}
			else if( "com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action))
			{
				int folder = intent.getIntExtra( "FolderKind", 0 );
				int numAdds = intent.getIntExtra( "nAddedItems", 0 );
				int numChanges = intent.getIntExtra( "nUpdatedItems", 0 );
				int numDeletes = intent.getIntExtra( "nDeletedItems", 0 );

				// 4 is the calendar folder kind
				if( folder == 4 && (numAdds + numChanges + numDeletes) > 0 )
				{
					provider.scheduleAlarms(false);
					// The third argument false means the change is not synced to the network.
					provider.getContext().getContentResolver().notifyChange( EasCalendars.calendars, null, false);
				}
			}
		}
	}
}
