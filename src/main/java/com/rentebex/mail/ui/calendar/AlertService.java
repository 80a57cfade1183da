/*
 * Moves reminder broadcasts into the alert table and the notification bar. onStartCommand queues
 * each request's extras on a background HandlerThread that onCreate starts; AlertServiceHandler is
 * built on that thread's looper. processMessage reads one such Bundle. On a clock change it
 * refreshes attendees. Otherwise it marks the alert row fired and rebuilds the notification from
 * all fired alerts. onDestroy stops the thread.
 */
package com.rentebex.mail.ui.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentebex.mail.R;
import com.rentebex.mail.providers.reminders.AlarmScheduler;
import com.rentebex.mail.providers.reminders.AttendeeQuery;

/**
 * Works off the reminder alarms on its own thread: marks the alert as fired and posts
 * notification 101, which opens AlertActivity (opened at once when preferences_alerts_type is
 * "0"; "2" turns the notification off). A clock change has the alarms scheduled again.
 */
public class AlertService extends Service {
    private HandlerThread thread;
    private AlertServiceHandler handler;

    @Override
    public void onCreate() {
        thread = new HandlerThread("AlertService", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new AlertServiceHandler(this, thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The startId travels in arg1 and the extras in obj; a null intent queues nothing.
            handler.sendMessage(handler.obtainMessage(0, startId, 0, intent.getExtras()));
        }
        // If the process is killed before the request finishes, the system restarts the service
        // with the same intent.
        return START_REDELIVER_INTENT;
    }

    void processMessage(Message msg) {
        Bundle extras = (Bundle) msg.obj;
        ContentResolver cr = getContentResolver();
        // A clock change carries no alert uri, so it has to return before the uri is parsed below.
        if (Intent.ACTION_TIME_CHANGED.equals(extras.getString("action"))) {
            AttendeeQuery.refreshAttendees(cr);
            return;
        }
        long now = System.currentTimeMillis();
        Uri uri = Uri.parse(extras.getString("uri"));
        // A snoozed reminder names the event: it gets a new alert row.
        if (uri.getPathSegments().get(0).equals(AlarmScheduler.baseUri.getLastPathSegment())) {
            // The event id, start, end and now go to insertAlert, and its returned row uri
            // replaces the event uri so the update below targets the new alert; a null result ends
            // the run.
            uri = AlarmScheduler.insertAlert(cr, ContentUris.parseId(uri), extras.getLong("dtstart"),
                    extras.getLong("dtend"), now, 0);
            if (uri == null) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        // The row gets state 1 here, so the query below counts it among the fired alerts.
        values.put("state", 1);
        values.put("receivedTime", now);
        values.put("notifyTime", now);
        cr.update(uri, values, null, null);

        // The sort is newest alarmTime first, so the title is that of the latest fired alert. The
        // count covers all of them: with 3 rows the newest title shows, with text for 2 others.
        Cursor c = cr.query(AlarmScheduler.CONTENT_URI, new String[] {"title"}, "state=1", null, "alarmTime DESC");
        if (c == null) {
            return;
        }
        String title;
        int count;
        try {
            if (!c.moveToFirst()) {
                return;
            }
            title = c.getString(0);
            count = c.getCount();
        } finally {
            c.close();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String type = prefs.getString("preferences_alerts_type", "1");
        // With type 2 the row above is still updated, but nothing is shown.
        if (type.equals("2")) {
            return;
        }
        Intent alerts = new Intent(this, AlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type.equals("0")) {
            startActivity(alerts);
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder nb;
        // Channels exist only from API 26. Creating one again with the same id does no harm, so
        // this runs on every alert.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("calendar", getString(R.string.calendars),
                    NotificationManager.IMPORTANCE_DEFAULT));
            nb = new Notification.Builder(this, "calendar");
        } else {
            nb = new Notification.Builder(this);
        }
        nb.setSmallIcon(R.drawable.stat_notify_tasks_reminder)
                .setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.no_title_label) : title)
                .setContentIntent(PendingIntent.getActivity(this, 0, alerts, PendingIntent.FLAG_IMMUTABLE));
        // The text counts the other fired alerts: count 2 picks the single form with 1, and count
        // 4 picks the multiple form with 3.
        if (count > 1) {
            nb.setContentText(getString(count == 2 ? R.string.alert_missed_events_single
                    : R.string.alert_missed_events_multiple, String.valueOf(count - 1)));
        }
        String ringtone = prefs.getString("preferences_alerts_ringtone", "content://settings/system/notification_sound");
        // An empty ringtone preference means silent, so the sound is set to null.
        nb.setSound(TextUtils.isEmpty(ringtone) ? null : Uri.parse(ringtone));
        if (prefs.getBoolean("preferences_alerts_vibrate", false)) {
            nb.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // The fixed id 101 replaces the earlier notification instead of adding one per alert, and
        // it is the id AlertDismissAllListener cancels.
        nm.notify(101, nb.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting ends the looper so the thread does not outlive the service; queued messages
        // still waiting are dropped.
        thread.quit();
    }
}
