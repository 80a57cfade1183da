package com.rentebex.mail.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.EasCalendarsProvider;
import com.rentebex.mail.providers.reminders.AlarmScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    private Context ctx;
    private long start;
    private long eventId;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        ctx = RuntimeEnvironment.getApplication();
        start = System.currentTimeMillis() + 3600000L;
        ContentValues v = new ContentValues();
        v.put("title", "Review");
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

    @Test
    public void launchOpensTheLastView() {
        Robolectric.buildActivity(WeekActivity.class).setup();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent().putExtra("FolderRowId", 7L)).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("FolderRowId", 0));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void agendaDayAndMonthShowTheStoredEvent() throws Exception {
        Intent at = new Intent().putExtra("beginTime", start);
        AgendaActivity agenda = Robolectric.buildActivity(AgendaActivity.class, at).setup().get();
        ListView list = null;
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
        String cells = "";
        GridView g = (GridView) ((ViewGroup) month.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < g.getCount(); i++) {
            cells += g.getItemAtPosition(i);
        }
        assertTrue(cells.contains("Review"));
    }

    @Test
    public void dueReminderRaisesTheAlert() throws Exception {
        Uri alert = AlarmScheduler.insertAlert(ctx.getContentResolver(), eventId, start, start + 1800000L,
                System.currentTimeMillis(), 10);
        new AlertReceiver().onReceive(ctx, new Intent("com.rentebex.mail.intent.action.EVENT_REMINDER", alert));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AlertService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(101) == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(nm).getNotification(101) != null);
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class).setup().get();
        assertEquals(1, ((ListView) screen.findViewById(com.rentebex.mail.R.id.alert_container)).getCount());
    }
}
