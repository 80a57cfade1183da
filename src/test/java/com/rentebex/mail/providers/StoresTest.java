/*
 * Exercises the app's content providers under Robolectric. Tasks and notes are inserted through
 * their providers and read back. The batch contact insert writes its id back to Android's raw
 * contact. The contacts list copies contacts into a recording provider registered under the
 * contacts authority. A calendar alarm check schedules an event reminder. Asynchronous steps are
 * waited for by polling up to 100 times at 50 ms intervals.
 */
package com.rentebex.mail.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasNoteCommands;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.providers.helper.EasCalendarReceiver;
import com.rentebex.mail.ui.contacts.ContactsListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    @After
    public void tearDown() {
        AccountStore.releaseInstance();
    }

    /** Android's contacts store: keeps the rows the batch inserts (back references resolved). */
    public static class AndroidContacts extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the target table from the URI's last path segment, such as raw_contacts,
            // under the key the test reads back.
            values.put("table", uri.getLastPathSegment());
            rows.add(values);
            // The id is the row count, so the first row gets 1. Batch back references to earlier
            // rows resolve to these ids.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only inserts are recorded; the other calls return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void taskWithReminderIsReadBackAndItsAlarmSet() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The current time is cut to a whole second, then one hour is added: 1700000000123 becomes
        // 1700003600000.
        long remind = System.currentTimeMillis() / 1000 * 1000 + 3600000L;
        ContentValues v = new ContentValues();
        v.put("subject", "Report");
        // The due date is one day after the reminder. Both are stored as UTC text, and the
        // reminder_time_millis read back must equal remind derived from that text.
        v.put("due_date", utc.format(remind + 86400000L));
        v.put("reminder_set", 1);
        v.put("reminder_time", utc.format(remind));
        Uri uri = cr.insert(EasTasks.tasks, v);

        Cursor c = cr.query(uri, new String[] { "subject", "sync_dirty", "reminder_time_millis" }, null, null, null);
        c.moveToFirst();
        assertEquals("Report", c.getString(0));
        // 1 means the insert left the row marked for sync.
        assertEquals(1, c.getInt(1));
        assertEquals(remind, c.getLong(2));
        c.close();
        List<ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly one alarm must exist, at remind, and its PendingIntent must carry the new task's
        // URI as its data.
        assertEquals(1, alarms.size());
        assertEquals(remind, alarms.get(0).triggerAtTime);
        assertEquals(uri, shadowOf(alarms.get(0).operation).getSavedIntent().getData());
    }

    @Test
    public void noteIsStoredListedAndQueuedForSync() {
        ContentValues v = new ContentValues();
        v.put("subject", "Idea");
        v.put("body", "text");
        cr.insert(EasNotes.notes, v);

        Cursor c = cr.query(EasNotes.notes, new String[] { "subject", "body" }, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Idea", c.getString(0));
        c.close();
        // The insert also queues a note command, whose code is 0 for this new note.
        c = cr.query(EasNoteCommands.CONTENT_URI, new String[] { "command" }, null, null, null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void batchContactStoresItsIdAsSourceIdOfTheRawContact() {
        ContentValues v = new ContentValues();
        v.put("first_name", "Ada");
        // The raw contact id 42 travels as a query parameter of the batch URI.
        Uri uri = cr.insert(EasContacts.batchContacts.buildUpon()
                .appendQueryParameter(EasContacts.rawContactIdColumn, "42").build(), v);

        List<UpdateStatement> updates = shadowOf(cr).getUpdateStatements();
        // Only the last update statement is checked. Its URI loses its query before being compared
        // with RawContacts/42, and its SOURCE_ID must be the id of the row just inserted.
        UpdateStatement u = updates.get(updates.size() - 1);
        assertEquals(ContentUris.withAppendedId(RawContacts.CONTENT_URI, 42), u.getUri().buildUpon().clearQuery().build());
        assertEquals(ContentUris.parseId(uri), (long) u.getContentValues().getAsLong(RawContacts.SOURCE_ID));
    }

    /** Contacts list menu "Copy to phone", OK: each Exchange contact becomes a raw contact of the account in Android Contacts. */
    @Test
    public void contactsAreCopiedIntoAndroidContacts() throws Exception {
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        // Both app providers are set up first. AndroidContacts is registered under Android's
        // contacts authority, so the copied rows land in phone.rows.
        Robolectric.setupContentProvider(EasContactsProvider.class, "com.rentebex.mail.providers.eas_contacts");
        AndroidContacts phone = Robolectric.setupContentProvider(AndroidContacts.class, ContactsContract.AUTHORITY);
        // A host that is never reached is enough, as this test contacts no server.
        TestAccount.insert(cr, "me", "x", "mail.example.org");
        ContentValues v = new ContentValues();
        v.put("first_name", "Ada");
        v.put("last_name", "Lovelace");
        long id = ContentUris.parseId(EasContacts.insertContact(cr, v, -1));

        ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        // Menu item 5 is Copy to phone; clicking OK in its dialog starts the copy.
        shadowOf(list).clickMenuItem(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 5 s for at least two rows, idling the main looper between tries so posted
        // work can run.
        for (int i = 0; i < 100 && phone.rows.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first row must be the raw contact, with the app's contact id as SOURCE_ID and the
        // account's address as the account name.
        ContentValues raw = phone.rows.get(0);
        assertEquals("raw_contacts", raw.getAsString("table"));
        assertEquals(String.valueOf(id), raw.getAsString(RawContacts.SOURCE_ID));
        assertEquals("me@example.org", raw.getAsString(RawContacts.ACCOUNT_NAME));
        boolean named = false;
        // Passes as long as any row is a StructuredName with the given name Ada.
        for (ContentValues row : phone.rows) {
            named |= StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))
                    && "Ada".equals(row.getAsString(StructuredName.GIVEN_NAME));
        }
        assertTrue(named);
    }

    /** The provider's alarm check reaches EasCalendarReceiver, which sets the alarm of a synced event's reminder. */
    @Test
    public void alarmCheckSchedulesTheEventReminder() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        // The folder row that the event names through folder_id "cal".
        ContentValues f = new ContentValues();
        f.put("folder_id", "cal");
        f.put("parent_id", "0");
        f.put("folder_kind", 4);
        f.put("folder_type", 8);
        cr.insert(EasCalendarFolders.CONTENT_URI, f);
        // One hour ahead, so the reminder time, 50 minutes from now, still lies in the future.
        long start = System.currentTimeMillis() + 3600000L;
        ContentValues v = new ContentValues();
        v.put("title", "Review");
        v.put("folder_id", "cal");
        v.put("uid", "u1");
        v.put("dt_stamp", "20240101T000000Z");
        // The text start and end are empty; the millis columns carry the event's times, here a
        // 30-minute event.
        v.put("dtstart", "");
        v.put("dtend", "");
        v.put("timezone_java", "UTC");
        v.put("start_time_millis", start);
        v.put("end_time_millis", start + 1800000L);
        // The reminder is in minutes: its alarm must fire at start minus 10 x 60000 = 600000 ms.
        v.put("reminder", 10);
        cr.insert(EasCalendars.serverCalendars, v); // as the sync stores it: no alarm yet

        // the check alarm's PendingIntent is addressed to EasCalendarReceiver alone
        new EasCalendarReceiver().onReceive(context,
                new Intent("com.rentebex.mail.intent.action.ALRAM_SCHEDULE").setClass(context, EasCalendarReceiver.class));
        AlarmManager am = context.getSystemService(AlarmManager.class);
        ScheduledAlarm reminder = null;
        ScheduledAlarm check = null;
        // Polls up to 100 times at 50 ms intervals until both alarms are found, since they may
        // appear only later.
        for (int i = 0; i < 100 && (reminder == null || check == null); i++) {
            Thread.sleep(50);
            for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                Intent fires = shadowOf(a.operation).getSavedIntent();
                // The reminder is found by its action and the next check by its target class. A
                // later match replaces an earlier one.
                reminder = "com.rentebex.mail.intent.action.EVENT_REMINDER".equals(fires.getAction()) ? a : reminder;
                check = EasCalendarReceiver.class.getName().equals(fires.getComponent().getClassName()) ? a : check;
            }
        }
        assertEquals(start - 600000L, reminder.getTriggerAtMs());
        // The next check is set one minute, 60000 ms, after the reminder.
        assertEquals("the next check", start - 600000L + 60000L, check.getTriggerAtMs());
    }
}
