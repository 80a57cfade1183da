/*
 * Checks the calendar helpers: recurrence expansion with excluded starts and counts, an RRULE
 * built from recurrence columns, duration parsing, zone names that round-trip across summer-time
 * switches, and the reminder alert query with alarm scheduling. Starts are given as wall-clock
 * Time fields while expected instants are built with utc in UTC millis, so every expansion check
 * also proves the Berlin offset is applied: one hour in standard time, two in summer time.
 */
package com.rentebex.mail.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.Time;

import com.rentebex.mail.providers.helper.Duration;
import com.rentebex.mail.providers.helper.DurationParseException;
import com.rentebex.mail.providers.helper.RecurrenceExpander;
import com.rentebex.mail.providers.helper.RecurrenceHelper;
import com.rentebex.mail.providers.helper.RecurrenceRequest;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;
import com.rentebex.mail.providers.helper.TimeZoneLookup;
import com.rentebex.mail.providers.reminders.AlarmScheduler;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RecurrenceTest {
	/**
	 * The zone each expansion uses to turn the wall-clock start into UTC instants.
	 */
	static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");
	/**
	 * Millisecond constants: H is one hour (3,600,000 ms) and D is one day (86,400,000 ms).
	 */
	static final long H = 3600000L, D = 24 * H;

	// wall-clock fields of the start, as the provider fills them
	static Time start(int year, int month, int day, int hour) {
		Time t = new Time();
		// Time.set takes second, minute, hour, day of month, month and year, with the month
		// zero-based; no zone is set here.
		t.set(0, 0, hour, day, month, year);
		return t;
	}

	/**
	 * Epoch millis for a wall time in UTC within the fixed test year. The month is zero-based as
	 * in GregorianCalendar, and minutes and seconds are zero.
	 */
	static long utc(int month, int day, int hour) {
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear resets every field, including the milliseconds the constructor took from the
		// current time, so the results are exact.
		c.clear();
		c.set(2024, month, day, hour, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void weeklyUntilLessDeletedOccurrence() throws Exception {
		// as EasCalendarsProvider expands it: the exrule column lists deleted starts
		RecurrenceRequest r = new RecurrenceRequest("FREQ=WEEKLY;UNTIL=20240131T235959Z;BYDAY=WE", null, null,
				"20240117T090000Z,");
		// The query window reaches past the rule's UNTIL, so UNTIL alone ends the series.
		long[] got = new RecurrenceExpander().expand(start(2024, 0, 3, 10), r, utc(0, 1, 0), utc(2, 1, 0),
				BERLIN);
		// A 10:00 start in Berlin standard time is 09:00 UTC, one hour earlier.
		long jan3 = utc(0, 3, 9);
		// Weekly steps give offsets of 0, 7, 14, 21 and 28 days. The 14-day one equals the instant
		// listed in the exrule string and is dropped, leaving four.
		assertArrayEquals(new long[] { jan3, jan3 + 7 * D, jan3 + 21 * D, jan3 + 28 * D }, got);
	}

	@Test
	public void monthlySecondTuesdayWithCountFromActiveSyncColumns() throws Exception {
		MatrixCursor c = new MatrixCursor(new String[] { "recurrence_type", "recurrence_day_of_week",
				"recurrence_week_of_month", "recurrence_occurrences" });
		// Values match the columns in order. The expected RRULE shows that type 3 yields
		// FREQ=MONTHLY, day-of-week 4 yields TU with week-of-month 2 as its prefix, and
		// occurrences 4 yields COUNT=4.
		c.addRow(new Object[] { 3, 4, 2, 4 });
		c.moveToFirst();
		String rrule = RecurrenceHelper.getRrule(c);
		c.close();
		assertEquals("FREQ=MONTHLY;COUNT=4;BYDAY=2TU", rrule);
		RecurrenceRequest r = new RecurrenceRequest(rrule);
		RecurrenceExpander e = new RecurrenceExpander();
		// A window from 0 to Long.MAX_VALUE leaves COUNT=4 as the only limit.
		long[] got = e.expand(start(2024, 0, 9, 10), r, 0, Long.MAX_VALUE, BERLIN);
		// 10:00 in Berlin stays 10:00 after the switch to summer time on March 31
		assertArrayEquals(new long[] { utc(0, 9, 9), utc(1, 13, 9), utc(2, 12, 9), utc(3, 9, 8) }, got);
		// For a bounded rule the last occurrence equals the last expanded instant; a rule with
		// neither COUNT nor UNTIL gives -1.
		assertEquals(got[3], e.getLastOccurrence(start(2024, 0, 9, 10), r, BERLIN));
		assertEquals(-1, e.getLastOccurrence(start(2024, 0, 9, 10), new RecurrenceRequest("FREQ=DAILY"), BERLIN));
	}

	@Test
	public void durations() throws Exception {
		// One Duration is reused across parses; the addTo check below proves the second parse
		// replaced the first value.
		Duration d = new Duration();
		d.parse("-PT15M");
		// The leading minus makes the whole duration negative: 15 minutes is -900,000 ms.
		assertEquals(-15 * 60000L, d.getMillis());
		d.parse("P1W");
		// addTo adds the duration to the given millis: one week is 7 × 86,400,000 = 604,800,000,
		// plus 5.
		assertEquals(7 * D + 5, d.addTo(5));
		// Each string must throw DurationParseException: one with no leading P, a bare P, an
		// unknown unit X, and a trailing number with no unit after the hours.
		for (String bad : new String[] { "15M", "P", "P1X", "PT1H30" }) {
			try {
				d.parse(bad);
				fail(bad);
			} catch (DurationParseException expected) {
			}
		}
	}

	@Test
	public void zoneNameRoundTrip() {
		TimeZone ny = TimeZone.getTimeZone("America/New_York");
		// The name from lookupName is turned back into a zone by TimeZoneConverter2. The two zones
		// are compared by their offsets at two fixed instants, not by ID.
		String name = TimeZoneLookup.lookupName(ny);
		TimeZone back = new TimeZoneConverter2(name).getTimeZone();
		for (long t : new long[] { 1705000000000L, 1720000000000L })
			assertEquals(ny.getOffset(t), back.getOffset(t));
		// TimeZoneLookup.lookup must resolve the same name to a zone with the same offset.
		assertEquals(ny.getOffset(1720000000000L), TimeZoneLookup.lookup(name).getOffset(1720000000000L));
		// Berlin is round-tripped the same way and then checked just after each switch, where a
		// zone built without the switch rules would be an hour off.
		TimeZone berlin = new TimeZoneConverter2(TimeZoneLookup.lookupName(BERLIN)).getTimeZone();
		// half an hour after the local switches to and from summer time
		assertEquals(2 * H, berlin.getOffset(utc(2, 31, 1) + H / 2));
		assertEquals(H, berlin.getOffset(utc(9, 27, 1) + H / 2));
	}

	@Test
	public void reminderAlarmAtStartLessMinutes() {
		// In-memory SQLite database (null path) holding only the two tables the alert query reads.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE eas_calendar (_id INTEGER PRIMARY KEY, reminder INTEGER, title TEXT)");
		db.execSQL("CREATE TABLE cal_instances (event_id INTEGER, utc_begin INTEGER, utc_end INTEGER)");
		long now = System.currentTimeMillis(), begin = now + 2 * H;
		// Event 7 has a 15-minute reminder and event 8 has NULL; both have an instance starting
		// two hours from now.
		db.execSQL("INSERT INTO eas_calendar VALUES (7, 15, 'Meeting'), (8, NULL, 'No reminder')");
		db.execSQL("INSERT INTO cal_instances VALUES (7, ?, ?), (8, ?, ?)", new Object[] { begin, begin + H, begin, begin + H });
		// The window runs from two hours ago to a day ahead, evaluated at now. Only event 7 comes
		// back, so an instance whose reminder is NULL yields no alert.
		Cursor c = db.rawQuery(AlarmScheduler.buildAlertQuery(now - 2 * H, now + D, now), null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		long alarmTime = c.getLong(c.getColumnIndex("myAlarmTime"));
		// myAlarmTime is the instance begin less the reminder minutes: begin − 15 × 60,000 ms.
		assertEquals(begin - 15 * 60000, alarmTime);
		c.close();
		Context ctx = RuntimeEnvironment.getApplication();
		Uri uri = Uri.withAppendedPath(AlarmScheduler.CONTENT_URI, "1");
		// Scheduling must register an AlarmManager alarm at exactly that time, whose PendingIntent
		// carries the instance URI as its data.
		AlarmScheduler.scheduleAlarm(ctx, uri, begin, begin + H, alarmTime, 15);
		ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(alarmTime, alarm.getTriggerAtMs());
		assertEquals(uri, Shadows.shadowOf(alarm.operation).getSavedIntent().getData());
	}
}
