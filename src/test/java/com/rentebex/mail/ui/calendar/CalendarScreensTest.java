package com.rentebex.mail.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.EasCalendarsProvider;
import com.rentebex.mail.providers.contract.ColorContract;
import com.rentebex.mail.providers.reminders.AlarmScheduler;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    private Context ctx;
    private long start;
    private long eventId;
    private ActiveSyncServer server;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        ctx = RuntimeEnvironment.getApplication();
        // Starts an hour from now (3 600 000 ms) and lasts 30 minutes (1 800 000 ms). The day,
        // agenda and month views opened at beginTime all include it.
        start = System.currentTimeMillis() + 3600000L;
        ContentValues v = new ContentValues();
        v.put("title", "Review");
        // otherCalendarChosenHidesTheEventAndItsColourIsStored moves this event to a real calendar
        // row.
        v.put("folder_rowid", 1);
        v.put("uid", "u1");
        v.put("dt_stamp", "20240101T000000Z");
        v.put("dtstart", "");
        v.put("dtend", "");
        v.put("timezone_java", "UTC");
        v.put("start_time_millis", start);
        v.put("end_time_millis", start + 1800000L);
        eventId = ContentUris.parseId(ctx.getContentResolver().insert(EasCalendars.calendars, v));
    }

    @After
    public void tearDown() {
        // Only declineFromTheEventScreenMailsTheOrganizer starts a server.
        if (server != null) {
            server.stop();
        }
        AccountStore.releaseInstance();
    }

    @Test
    public void launchOpensTheLastView() {
        // Building WeekActivity first makes it the last view, so LaunchActivity has to route
        // there.
        Robolectric.buildActivity(WeekActivity.class).setup();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent().putExtra("FolderRowId", 7L)).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), next.getComponent().getClassName());
        // The folder extra must be forwarded unchanged to the routed view.
        assertEquals(7L, next.getLongExtra("FolderRowId", 0));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void agendaDayAndMonthShowTheStoredEvent() throws Exception {
        Intent at = new Intent().putExtra("beginTime", start);
        AgendaActivity agenda = Robolectric.buildActivity(AgendaActivity.class, at).setup().get();
        ListView list = null;
        // The agenda fills its list asynchronously. The loop polls for up to 2 s, idling the
        // looper each round.
        for (int i = 0; i < 100 && (list = (ListView) agenda.viewFlipper.getCurrentView()).getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getCount());

        DayActivity day = Robolectric.buildActivity(DayActivity.class, at).setup().get();
        for (int i = 0; i < 100 && day.calendarView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((TextView) day.calendarView.getChildAt(0)).getText().toString().contains("Review"));

        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, at).setup().get();
        assertTrue(cells(month).contains("Review"));
    }

    private long calendar(String id, String name) {
        ContentValues v = new ContentValues();
        v.put("folder_id", id);
        v.put("display_name", name);
        v.put("folder_type", 13);
        v.put("folder_kind", 4);
        return ContentUris.parseId(ctx.getContentResolver().insert(EasCalendarFolders.CONTENT_URI, v));
    }

    /**
     * Joins the string form of every month cell, relying on the grid being the first child of the
     * content view. A title check then only needs contains().
     */
    private static String cells(MonthActivity month) {
        GridView g = (GridView) ((ViewGroup) month.findViewById(android.R.id.content)).getChildAt(0);
        String cells = "";
        for (int i = 0; i < g.getCount(); i++) {
            cells += g.getItemAtPosition(i);
        }
        return cells;
    }

    @Test
    public void otherCalendarChosenHidesTheEventAndItsColourIsStored() {
        ContentValues home = new ContentValues();
        // Once the event sits in Home, choosing Work must hide it.
        home.put("folder_rowid", calendar("1", "Home"));
        ctx.getContentResolver().update(ContentUris.withAppendedId(EasCalendars.calendars, eventId), home, null, null);
        long work = calendar("2", "Work");
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, new Intent().putExtra("beginTime", start)).setup().get();
        assertTrue(cells(month).contains("Review"));
        shadowOf(month).clickMenuItem(11); // calendars
        SelectCalendarsActivity pick = Robolectric.buildActivity(SelectCalendarsActivity.class,
                shadowOf(month).getNextStartedActivity()).setup().get();
        pick.getListView().performItemClick(null, 2, 0); // all, Home, Work
        Intent launch = shadowOf(pick).getNextStartedActivity();
        assertEquals(work, launch.getLongExtra("FolderRowId", 0));
        // LaunchActivity sends the chosen folder on to MonthActivity, the view opened last.
        LaunchActivity l = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent view = shadowOf(l).getNextStartedActivity();
        assertEquals(MonthActivity.class.getName(), view.getComponent().getClassName()); // the last view
        MonthActivity workMonth = Robolectric.buildActivity(MonthActivity.class, view).setup().get();
        assertFalse(cells(workMonth).contains("Review"));

        shadowOf(workMonth).clickMenuItem(12); // preferences
        CalendarPreferenceActivity prefs = Robolectric.buildActivity(CalendarPreferenceActivity.class,
                shadowOf(workMonth).getNextStartedActivity()).setup().get();
        // The preference list is only filled after the looper runs, and clicking position 4 needs
        // it filled.
        shadowOf(Looper.getMainLooper()).idle();
        prefs.getListView().performItemClick(null, 4, 0); // calendar colours
        SelectCalendarsColorActivity colors = Robolectric.buildActivity(SelectCalendarsColorActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().get();
        shadowOf(colors.getListView()).performItemClick(1); // Work
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.ColorPicker_Reset).performClick(); // white
        picker.findViewById(R.id.ColorPicker_OK).performClick();
        Cursor c = ctx.getContentResolver().query(ColorContract.CONTENT_URI, new String[] {"color"}, "folder_rowid=?",
                new String[] {String.valueOf(work)}, null);
        assertTrue(c.moveToFirst());
        // 0xffffffff is opaque white as an int (-1); Reset must store exactly that for Work's
        // folder row.
        assertEquals(0xffffffff, c.getInt(0));
        c.close();
    }

    @Test
    public void dueReminderRaisesTheAlert() throws Exception {
        // The alarm time is now, so the alert is already due when the receiver fires.
        Uri alert = AlarmScheduler.insertAlert(ctx.getContentResolver(), eventId, start, start + 1800000L,
                System.currentTimeMillis(), 10);
        new AlertReceiver().onReceive(ctx, new Intent("com.rentebex.mail.intent.action.EVENT_REMINDER", alert));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The receiver only starts AlertService. Robolectric does not run it, so it is created and
        // given one start command here.
        Robolectric.buildService(AlertService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(101) == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(nm).getNotification(101) != null);
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class).setup().get();
        ListView alerts = screen.findViewById(com.rentebex.mail.R.id.alert_container);
        assertEquals(1, alerts.getCount());
        assertEquals("Review", ((android.database.Cursor) alerts.getItemAtPosition(0)).getString(1)); // the title
    }

    @Test
    public void declineFromTheEventScreenMailsTheOrganizer() throws Exception {
        server = EditEventTest.serverWithAccount();
        ContentValues meeting = new ContentValues();
        meeting.put("organizer_email", "bob@example.org");
        meeting.put("meeting_status", 3); // received
        ctx.getContentResolver().update(ContentUris.withAppendedId(EasCalendars.calendars, eventId), meeting, null, null);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class,
                new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(EasCalendars.calendars, eventId))
                        .putExtra("beginTime", start).putExtra("endTime", start + 1800000L)).setup().get();
        // The cancel button declines the received meeting; the positive button then confirms.
        info.findViewById(com.rentebex.mail.R.id.cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // confirm
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // send now
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL", mail.getAction());
        // Runs the mail service against the server and collects what lands in bob's Inbox, since
        // bob is the organizer.
        List<Item> got = EditEventTest.runService(mail, server, "bob", "Inbox");
        assertEquals(1, got.size());
        assertTrue(got.get(0).subject(), got.get(0).subject().endsWith(": Review"));
        // PARTSTAT=DECLINED is the iCalendar participation status for a declined invitation.
        assertTrue(new String(got.get(0).mime), new String(got.get(0).mime).contains("PARTSTAT=DECLINED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing()); // the declined event is gone
    }
}
