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
import android.widget.EditText;
import android.widget.Spinner;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.EasCalendarsProvider;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditEventTest {
    static final long H = 3600000L;

    @After
    public void tearDown() {
        AccountStore.releaseInstance();
    }

    @Test
    public void meetingWithAttendeesAndDailyRepeatIsSavedInvitedAndEdited() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        AccountStore.releaseInstance(); // a store left by an earlier test points at an account row gone now
        ContentValues a = new ContentValues();
        a.put("account_uuid", "mailbox");
        a.put("email_address", "me@example.org");
        a.put("user_id", "me");
        a.put("password", AesStringCipher.scramble("pw"));
        a.put("host", "localhost");
        a.put("protocol_version", "14.1");
        cr.insert(AccountQuery.CONTENT_URI, a);
        ContentValues f = new ContentValues();
        f.put("folder_id", "c1");
        f.put("display_name", "Calendar");
        f.put("folder_kind", 4);
        f.put("folder_type", 8);
        cr.insert(EasCalendarFolders.CONTENT_URI, f);

        long begin = 1718013600000L; // 2024-06-10 10:00 UTC
        EditEvent e = Robolectric.buildActivity(EditEvent.class,
                new Intent().putExtra("beginTime", begin).putExtra("endTime", begin + H)).setup().get();
        for (int i = 0; i < 200 && !e.calendarsLoaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) e.findViewById(R.id.title)).setText("Review");
        ((EditText) e.findViewById(R.id.composer_to)).setText("\"Ann\" <ann@example.com>, bob@example.com, ann@example.com");
        ((Spinner) e.findViewById(R.id.repeats)).setSelection(1); // daily
        shadowOf(Looper.getMainLooper()).idle();
        e.findViewById(R.id.save).performClick();
        assertTrue(e.isFinishing());

        Cursor c = cr.query(EasCalendars.calendars, new String[]{"_id", "title", "rrule", "meeting_status", "folder_id",
                "start_time_millis", "duration"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Review", c.getString(1));
        assertTrue(c.getString(2), c.getString(2).startsWith("FREQ=DAILY"));
        assertEquals(1, c.getInt(3));
        assertEquals("c1", c.getString(4));
        assertEquals(begin, c.getLong(5));
        assertEquals("P3600S", c.getString(6));
        long id = c.getLong(0);
        c.close();
        c = cr.query(EasAttendees.attendees, new String[]{"email", "name"}, "event_id=" + id, null, "email");
        assertEquals(2, c.getCount()); // the repeated address is stored once
        c.moveToFirst();
        assertEquals("Ann", c.getString(1));
        c.close();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL", invite.getAction());
        assertTrue(invite.getStringExtra("InlineMetaData").contains("RRULE:FREQ=DAILY"));

        // editing the whole series keeps its rule and attendees
        EditEvent edit = Robolectric.buildActivity(EditEvent.class, new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(EasCalendars.calendars, id)).putExtra("modify_time", 2)).setup().get();
        ((EditText) edit.findViewById(R.id.title)).setText("Review 2");
        edit.findViewById(R.id.save).performClick();
        c = cr.query(EasCalendars.calendars, new String[]{"title", "rrule"}, "_id=" + id, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Review 2", c.getString(0));
        assertTrue(c.getString(1).startsWith("FREQ=DAILY"));
        c.close();
    }

    @Test
    public void nextOccurrenceMustStartAfterEventAndReminder() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        long begin = 1718013600000L;
        assertTrue(EditEvent.isRecurrenceValid("FREQ=DAILY;INTERVAL=1", begin, begin + 22 * H, 60, utc));
        // a 23-hour event leaves one hour to the next start, less than a 2-hour reminder
        assertFalse(EditEvent.isRecurrenceValid("FREQ=DAILY;INTERVAL=1", begin, begin + 23 * H, 120, utc));
        // a 25-hour event overlaps the next day's occurrence
        assertFalse(EditEvent.isRecurrenceValid("FREQ=DAILY;INTERVAL=1", begin, begin + 25 * H, 0, utc));
    }
}
