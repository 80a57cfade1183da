/*
 * Entry point for task reminder broadcasts. The "delete" action comes from the reminder
 * notification's delete intent when the notification is cleared, and it moves every firing
 * reminder to state 2 at once. Any other action is forwarded to TasksAlertService with its extras,
 * action and data URI, while a shared partial wake lock keeps the CPU running. The static helpers
 * release that lock when the service stops its latest start, and they build the notification the
 * service posts.
 */
package com.rentebex.mail.ui.tasks;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTasks;

public class TasksAlertReceiver
    extends BroadcastReceiver {

    private static final String PROJECTION[] = {
        "_id", "reminder_state"
    };
    /**
     * Guards the creation, acquiring and releasing of wakeLock, which is shared by every
     * startAlertService and stopAlertService call.
     */
    static final Object LOCK = new Object();
    /**
     * Created lazily on the first start and never reset to null. It is not reference counted, so a
     * single release undoes any number of acquires.
     */
    static PowerManager.WakeLock wakeLock = null;

    public TasksAlertReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("delete".equals(intent.getAction())) {
            clearReminders(context);
            return;
        } else {
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, TasksAlertService.class);
            // The extras are copied, then the action and URI are added under fixed keys, because
            // the service reads only the extras bundle and not the intent's own action or data.
            serviceIntent.putExtras(intent);
            serviceIntent.putExtra("action", intent.getAction());
            Uri uri = intent.getData();
            // A null data URI leaves the uri extra unset.
            if (uri != null)
                serviceIntent.putExtra("uri", uri.toString());
            startAlertService(context, serviceIntent);
            return;
        }
    }

    /**
     * Moves every task whose reminder_state is 1 to state 2, updating each row by its id on the
     * server tasks URI.
     */
    private void clearReminders(Context context) {
        Uri uri = EasTasks.serverTasks;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, PROJECTION,
                "reminder_state=1", null, null);
        if (cursor != null) {
            try {
                Uri taskUri;
                // Starting at position -1 lets the first moveToNext land on row 0.
                cursor.moveToPosition(-1);
                ContentValues values = new ContentValues();
                // The update clause runs after each pass through the body, so every row is updated
                // with the taskUri and values just built for it. The values object is cleared and
                // refilled on each pass.
                for (; cursor.moveToNext(); resolver.update(taskUri,
                        values, null, null)) {
                    values.clear();
                    taskUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
                    values.put("reminder_state", Integer.valueOf(2));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Acquires the wake lock before starting the service so the CPU stays awake between this
     * broadcast returning and the service handling the intent.
     */
    public static void startAlertService(Context context, Intent intent) {
        synchronized (LOCK) {
            if (wakeLock == null) {
                android.os.PowerManager powerManager = (android.os.PowerManager) context
                    .getSystemService("power");
                wakeLock = powerManager
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingTasksAlertService");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
            context.startService(intent);
            return;
        }
    }

    public static void stopAlertService(Service service, int startId) {
        synchronized (LOCK) {
            // The lock is released only when stopSelfResult succeeds, that is, when startId is the
            // latest start. If a newer start has arrived, the lock stays held for that work.
            if (wakeLock != null && service.stopSelfResult(startId))
                wakeLock.release();
            return;
        }
    }

    /**
     * title is the title of the newest alert; count is how many alerts are active.
     */
    public static Notification buildAlertNotification(Context context,
            String title, int count) {
        Resources resources = context.getResources();
        Intent intent = new Intent();
        intent.setClass(context, TasksAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(context, TasksAlertReceiver.class);
        deleteIntent.setAction("delete");
        // A null or empty title falls back to the no-title label.
        if (title == null || title.length() == 0)
            title = resources.getString(R.string.no_title_label);
        String missedText = null;
        // The second line counts the other alerts: count = 3 gives "2", using the single-event
        // string only when count = 2.
        if (count > 1) {
            String format;
            if (count == 2)
                format = resources
                    .getString(R.string.alert_missed_events_single);
            else
                format = resources
                    .getString(R.string.alert_missed_events_multiple);
            missedText = String.format(format, new Object[] {
                String.valueOf(count - 1)
            });
        }
        // There is no ticker text, and the timestamp is the moment of building.
        Notification notification = new Notification(
                R.drawable.stat_notify_tasks_reminder, null,
                System.currentTimeMillis());
        notification
            .setLatestEventInfo(
                context,
                title,
                missedText,
                PendingIntent.getActivity(context, 0,
                        intent, 0));
        // Clearing the notification broadcasts the "delete" action back to this receiver, which
        // then runs clearReminders.
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0,
                deleteIntent, 0);
        return notification;
    }

}
