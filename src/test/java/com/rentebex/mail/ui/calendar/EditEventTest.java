/*
 * Robolectric tests drive the event editor the way a user would: open it with begin and end
 * extras, fill its fields, press save, then read back the calendar provider's event and attendee
 * rows, the started meeting-mail service intent, or the item the test server received. The server
 * field and the shared AppServices are stopped in tearDown, and the AccountStore instance is
 * released there, so the next test builds its store from its own account row. The static helpers
 * serverWithAccount and runService are package-visible.
 */
package com.rentebex.mail.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.rentebex.mail.AppServices;
import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.providers.EasCalendarsProvider;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.kxml2.kdom.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditEventTest {
    /**
     * One hour in milliseconds; 24 * H is a day and 14 * 24 * H two weeks.
     */
    static final long H = 3600000L;
    /**
     * Set only by tests that need a running server; it stays null otherwise, hence the null check
     * in tearDown.
     */
    private ActiveSyncServer server;
    private final AppServices services = new AppServices();

    @After
    public void tearDown() throws Exception {
        // Services stop before the server they talk to, and the store is released last so no later
        // test reuses it.
        services.stop();
        if (server != null) {
            server.stop();
        }
        AccountStore.releaseInstance();
    }

    /** The stand-in with alice (the account) and bob, alice's account stored and its folders synced. */
    static ActiveSyncServer serverWithAccount() throws Exception {
        // Two users are added, but only the first is stored as the device account.
        ActiveSyncServer server = new ActiveSyncServer(0).start();
        server.addUser("alice", "pw", "alice@example.org", "Alice");
        server.addUser("bob", "pw", "bob@example.org", "Bob");
        // The email provider must be registered before TestAccount.insert writes the account row
        // through the resolver.
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        AccountStore.releaseInstance();
        TestAccount.insert(RuntimeEnvironment.getApplication().getContentResolver(), "alice", "pw", server);
        // join(10000) waits at most ten seconds for the initial sync and does not report whether
        // it finished.
        SyncControllerService.startSync(RuntimeEnvironment.getApplication(), 1, 0).join(10000);
        return server;
    }

    /** Runs the controller service on the intent and waits (bounded) for the stand-in's folder to fill. */
    static List<Item> runService(Intent intent, ActiveSyncServer server, String user, String folder) throws Exception {
        // One start command is delivered, then the folder is polled at most 400 times at 25 ms (10
        // s); the list is returned even if still empty, so callers must assert on it.
        Robolectric.buildService(SyncControllerService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 400 && server.items(user, folder).isEmpty(); i++) {
            Thread.sleep(25);
        }
        return server.items(user, folder);
    }

    /**
     * Waits at most 200 rounds of 10 ms for calendarsLoaded, idling the main looper each round so
     * results posted by the load can run; the title is set only after that.
     */
    private static EditEvent openEditor(long begin, long end, String title) throws Exception {
        EditEvent e = Robolectric.buildActivity(EditEvent.class,
                new Intent().putExtra("beginTime", begin).putExtra("endTime", end)).setup().get();
        for (int i = 0; i < 200 && !e.calendarsLoaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) e.findViewById(R.id.title)).setText(title);
        return e;
    }

    /**
     * Covers a meeting saved with duplicate attendee addresses and a daily rule, its invitation,
     * an edit of the whole series, and backing out of one occurrence.
     */
    @Test
    public void meetingWithAttendeesAndDailyRepeatIsSavedInvitedAndEdited() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        AccountStore.releaseInstance(); // a store left by an earlier test points at an account row gone now
        TestAccount.insert(cr, "me", "pw", "localhost");
        ContentValues f = new ContentValues();
        f.put("folder_id", "c1");
        f.put("display_name", "Calendar");
        f.put("folder_kind", 4);
        f.put("folder_type", 8);
        // This folder row gives the new event a folder; its folder_id c1 is asserted on the saved
        // event below.
        cr.insert(EasCalendarFolders.CONTENT_URI, f);

        long begin = 1718013600000L; // 2024-06-10 10:00 UTC
        EditEvent e = openEditor(begin, begin + H, "Review");
        ((EditText) e.findViewById(R.id.composer_to)).setText("\"Ann\" <ann@example.com>, bob@example.com, ann@example.com");
        ((Spinner) e.findViewById(R.id.repeats)).setSelection(1); // daily
        // Spinner selection is delivered through the main looper, so it is idled before save reads
        // the repeat choice.
        shadowOf(Looper.getMainLooper()).idle();
        e.findViewById(R.id.save).performClick();
        // isFinishing is true only after save accepted the input and closed the editor;
        // endBeforeStartIsRefused checks the opposite.
        assertTrue(e.isFinishing());

        Cursor c = cr.query(EasCalendars.calendars, new String[]{"_id", "title", "rrule", "meeting_status", "folder_id",
                "start_time_millis", "duration"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Review", c.getString(1));
        assertTrue(c.getString(2), c.getString(2).startsWith("FREQ=DAILY"));
        // The saved event with attendees is expected to carry meeting_status 1.
        assertEquals(1, c.getInt(3));
        assertEquals("c1", c.getString(4));
        assertEquals(begin, c.getLong(5));
        // Duration is kept as seconds text: end − begin = H = 3600000 ms, so "P3600S".
        assertEquals("P3600S", c.getString(6));
        long id = c.getLong(0);
        c.close();
        // Sorted by email, so the first row is the address that appeared twice; it keeps the
        // quoted display name given with its first mention.
        c = cr.query(EasAttendees.attendees, new String[]{"email", "name"}, "event_id=" + id, null, "email");
        assertEquals(2, c.getCount()); // the repeated address is stored once
        c.moveToFirst();
        assertEquals("Ann", c.getString(1));
        c.close();
        // The first service started by the application is the meeting-request send.
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL", invite.getAction());
        // InlineMetaData holds the calendar text sent with the invitation, including the RRULE
        // line.
        assertTrue(invite.getStringExtra("InlineMetaData").contains("RRULE:FREQ=DAILY"));

        // editing the whole series keeps its rule and attendees
        EditEvent edit = Robolectric.buildActivity(EditEvent.class, new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(EasCalendars.calendars, id)).putExtra("modify_time", 2)).setup().get();
        ((EditText) edit.findViewById(R.id.title)).setText("Review 2");
        // Saving with modify_time 2 rewrites the series row in place, keeping its id.
        edit.findViewById(R.id.save).performClick();
        c = cr.query(EasCalendars.calendars, new String[]{"title", "rrule"}, "_id=" + id, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Review 2", c.getString(0));
        assertTrue(c.getString(1).startsWith("FREQ=DAILY"));
        c.close();

        // backing out of one unchanged occurrence writes no exception
        long nextDay = begin + 24 * H;
        // nextDay is begin + 86400000 ms, the second daily occurrence; modify_time 1 with that
        // occurrence's begin and end opens just that occurrence.
        EditEvent occurrence = Robolectric.buildActivity(EditEvent.class, new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(EasCalendars.calendars, id)).putExtra("modify_time", 1)
                .putExtra("beginTime", nextDay).putExtra("endTime", nextDay + H)).setup().get();
        // Back with nothing changed must leave the provider as it was.
        occurrence.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c = cr.query(EasExceptions.exceptions, null, "event_id=" + id, null, null);
        assertEquals(0, c.getCount());
        c.close();
        c = cr.query(EasCalendars.calendars, null, null, null, null);
        // Still exactly one event row: leaving the occurrence added no copy.
        assertEquals(1, c.getCount());
        c.close();
    }

    /**
     * Checks that a weekly rule is expanded in a later week's view and that the event reaches the
     * server.
     */
    @Test
    public void weeklyEventShowsInEachWeekAndIsSentToTheServer() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        server = serverWithAccount();
        // Kind 4 is enabled for sync before the services start, so the engine picks up the new
        // event.
        FolderKindColumns.setSyncEnabled(RuntimeEnvironment.getApplication().getContentResolver(), 4, true); // as the settings do
        services.start(); // the start, which runs the sync engine
        long begin = 1718013600000L; // Monday 2024-06-10 10:00 UTC
        EditEvent e = openEditor(begin, begin + H, "Standup");
        ((Spinner) e.findViewById(R.id.repeats)).setSelection(2); // weekly on this weekday
        shadowOf(Looper.getMainLooper()).idle();
        e.findViewById(R.id.save).performClick();
        assertTrue(e.isFinishing());

        // Two weeks on lands on the same weekday and hour, so the weekly rule must yield an
        // occurrence starting exactly at twoWeeksLater.
        long twoWeeksLater = begin + 14 * 24 * H;
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class,
                new Intent().putExtra("beginTime", twoWeeksLater)).setup().get();
        // The week view fills asynchronously; poll at most 100 rounds of 20 ms.
        for (int i = 0; i < 100 && week.calendarView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, week.calendarView.getChildCount());
        // The one cell's start equals twoWeeksLater, not begin, so it is an expanded occurrence.
        assertEquals(twoWeeksLater, ((EventCell) week.calendarView.getChildAt(0)).event.startTime);

        // Blocks until the account's Calendar folder on the server holds an item.
        services.until(() -> !server.items("alice", "Calendar").isEmpty());
        List<Item> sent = server.items("alice", "Calendar");
        assertEquals(1, sent.size());
        assertEquals("Standup", sent.get(0).subject());
        // The Recurrence element of the item's data holds the rule sent to the server, read as
        // child text.
        Element rule = sent.get(0).data.getElement(null, "Recurrence");
        assertEquals("1", rule.getElement(null, "Recurrence_Type").getText(0)); // weekly
        assertEquals("2", rule.getElement(null, "Recurrence_DayOfWeek").getText(0)); // on Mondays
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        long begin = 1718013600000L;
        // end = begin − H, one hour before the start.
        EditEvent e = openEditor(begin, begin - H, "Backwards");
        e.findViewById(R.id.save).performClick();
        // The editor stays open and shows the range error dialog.
        assertFalse(e.isFinishing());
        assertEquals(e.getString(R.string.dialog_edit_message_range_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EasCalendars.calendars, null, null, null, null);
        // Nothing was written to the provider.
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void nextOccurrenceMustStartAfterEventAndReminder() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        long begin = 1718013600000L;
        // Arguments are rule, start, end, reminder minutes and time zone; a 22-hour event leaves 2
        // hours before the next start at begin + 24 H, enough for a 60-minute reminder.
        assertTrue(EditEvent.isRecurrenceValid("FREQ=DAILY;INTERVAL=1", begin, begin + 22 * H, 60, utc));
        // a 23-hour event leaves one hour to the next start, less than a 2-hour reminder
        assertFalse(EditEvent.isRecurrenceValid("FREQ=DAILY;INTERVAL=1", begin, begin + 23 * H, 120, utc));
        // a 25-hour event overlaps the next day's occurrence
        assertFalse(EditEvent.isRecurrenceValid("FREQ=DAILY;INTERVAL=1", begin, begin + 25 * H, 0, utc));
    }
}
