/*
 * Handles the dismiss click on an alert screen. It cancels notification 101, then for each row of
 * the activity's alert cursor calls AlarmScheduler.removeAlarm and AttendeeQuery.clearAttendees
 * and sets a new reminder five minutes ahead. The new reminder is set both through
 * AlarmScheduler.scheduleAlarm and directly with AlarmManager, and its pending intent is stored
 * with AttendeeQuery. The activity finishes whether or not the cursor had rows.
 */
package com.rentebex.mail.ui.calendar;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentebex.mail.providers.reminders.AlarmScheduler;
import com.rentebex.mail.providers.reminders.AttendeeQuery;

class AlertDismissListener implements View.OnClickListener {

    final AlertActivity activity;

    AlertDismissListener(AlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(101);
        if (activity.alertCursor != null && activity.alertCursor.getCount() > 0) {
            // Rewinds to before the first row so the loop's moveToNext visits every row, including
            // the first, wherever the cursor was left.
            activity.alertCursor.moveToPosition(-1);
            ContentResolver resolver = activity.getContentResolver();
            try {
                while (activity.alertCursor.moveToNext()) {
                    // Columns 4 and 5 become the reminder's dtstart and dtend extras; column 0 is
                    // the event id used for the alarm and the URI.
                    long start = activity.alertCursor.getLong(4);
                    long end = activity.alertCursor.getLong(5);
                    activity.alertCursor.getLong(10);
                    long eventId = activity.alertCursor.getLong(0);
                    AlarmScheduler.removeAlarm(resolver, eventId);
                    AttendeeQuery.clearAttendees(eventId);
                    // snooze for 5 minutes.
                    long alarmTime = System.currentTimeMillis() + 300000L;
                    Uri eventUri = ContentUris.withAppendedId(AlarmScheduler.baseUri, eventId);
                    AlarmScheduler.scheduleAlarm(activity.context, eventUri, start, end, alarmTime, null);
                    AlarmManager mAlarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    Intent mIntent = new Intent(activity, AlertReceiver.class);
                    mIntent.setData(eventUri);
                    mIntent.setAction("com.rentebex.mail.intent.action.EVENT_REMINDER");
                    mIntent.putExtra("dtstart", start);
                    mIntent.putExtra("dtend", end);
                    // Request code 0 is used for every alert, so the pending intents differ only
                    // by their event URI data.
                    PendingIntent mPendingIntent = PendingIntent.getBroadcast(activity, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
                    // RTC_WAKEUP fires at the wall-clock alarmTime and wakes the device if it is
                    // asleep.
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, mPendingIntent);
                    AttendeeQuery.storeAlarmIntent(eventId, mPendingIntent);
                }
            } catch (Exception e) {
                // An exception ends the loop, so rows after it get no new reminder, but the
                // activity still finishes below.
                e.printStackTrace();
            }
            activity.finish();
        } else {
            activity.finish();
        }
    }
}
