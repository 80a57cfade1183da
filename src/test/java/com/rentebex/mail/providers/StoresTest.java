package com.rentebex.mail.providers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasNoteCommands;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    @Test
    public void taskWithReminderIsReadBackAndItsAlarmSet() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long remind = System.currentTimeMillis() / 1000 * 1000 + 3600000L;
        ContentValues v = new ContentValues();
        v.put("subject", "Report");
        v.put("due_date", utc.format(remind + 86400000L));
        v.put("reminder_set", 1);
        v.put("reminder_time", utc.format(remind));
        Uri uri = cr.insert(EasTasks.tasks, v);

        Cursor c = cr.query(uri, new String[] { "subject", "sync_dirty", "reminder_time_millis" }, null, null, null);
        c.moveToFirst();
        assertEquals("Report", c.getString(0));
        assertEquals(1, c.getInt(1));
        assertEquals(remind, c.getLong(2));
        c.close();
        List<ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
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
        c = cr.query(EasNoteCommands.CONTENT_URI, new String[] { "command" }, null, null, null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void batchContactStoresItsIdAsSourceIdOfTheRawContact() {
        ContentValues v = new ContentValues();
        v.put("first_name", "Ada");
        Uri uri = cr.insert(EasContacts.batchContacts.buildUpon()
                .appendQueryParameter(EasContacts.rawContactIdColumn, "42").build(), v);

        List<UpdateStatement> updates = shadowOf(cr).getUpdateStatements();
        UpdateStatement u = updates.get(updates.size() - 1);
        assertEquals(ContentUris.withAppendedId(RawContacts.CONTENT_URI, 42), u.getUri().buildUpon().clearQuery().build());
        assertEquals(ContentUris.parseId(uri), (long) u.getContentValues().getAsLong(RawContacts.SOURCE_ID));
    }
}
