/*
 * Does reminder work off the main thread. onCreate starts a background HandlerThread, onStart
 * queues each start's extras as a message, and handleMessage handles them one at a time. A
 * TIME_SET action only issues an update on scheduleAlarmRemove. Otherwise the task at the given
 * URI is marked as firing with reminder_state 1, and if any tasks are firing, a notification is
 * posted according to the alert preferences.
 */
package com.rentebex.mail.ui.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentebex.mail.provider.EasTasks;

public class TasksAlertService
    extends Service {

    private volatile AlertServiceHandler serviceHandler;
    private volatile Looper looper;
    private static final String ALERT_PROJECTION[] = {
        "_id", "reminder_state", "subject", "reminder_time_millis"
    };

    public TasksAlertService() {
    }

    /**
     * Runs on the HandlerThread. message.obj is the extras bundle from onStart, which carries the
     * "action" and "uri" keys that TasksAlertReceiver added.
     */
    final void handleMessage(Message message) {
        Bundle bundle = (Bundle) message.obj;
        if (bundle.getString("action").equals(
                "android.intent.action.TIME_SET")) {
            refreshAlerts();
            return;
        }

        Uri tasksUri  = Uri.parse(bundle.getString("uri"));

        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(tasksUri,
                ALERT_PROJECTION, null, null, null);
        if (cursor == null) {
            if (cursor != null)
                cursor.close();
            return;
        }

        String subject = null;
        try {
        	// A URI that matches no row returns without posting anything, and the finally block
        	// still closes the cursor.
        	if(!cursor.moveToFirst()) {
        		return;
        	}

        	ContentValues values = new ContentValues();
        	// The triggering task's subject becomes the notification title; buildAlertNotification
        	// substitutes a label when it is null or empty.
        	subject = cursor.getString(2);
            long id = cursor.getLong(0);
            values.put("reminder_state", Integer.valueOf(1));
            // The state is written through the server tasks URI by row id, not through the URI
            // that was queried.
            resolver.update(ContentUris.withAppendedId(EasTasks.serverTasks, id),
                values, null, null);
        } finally {
            if (cursor != null)
                cursor.close();
        }

    	try {
            // The count covers every firing task, including the one just marked; that task plus
            // two earlier ones gives 3.
            cursor = resolver.query(EasTasks.tasks,
                    ALERT_PROJECTION, "reminder_state=1", null, null);
            if (cursor == null)
                return;
            if (cursor.getCount() == 0) 
                return;

            int count = cursor.getCount();
            Notification notification = TasksAlertReceiver
                .buildAlertNotification(this, subject, count);
            SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
            // The alert type defaults to "1". A value of "2" posts nothing, "0" also opens
            // TasksAlertActivity, and "1" or any other value only posts the notification.
            String alertType = prefs.getString("tasks_preferences_alerts_type", "1");
            if (!alertType.equals("2")) {
                NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                boolean vibrate = prefs.getBoolean("tasks_preferences_alerts_vibrate",
                        false);
                String ringtone = prefs.getString(
                        "tasks_preferences_alerts_ringtone",
                        "content://settings/system/notification_sound");
                // The vibrate flag is ORed in so that defaults already set on the notification are
                // kept.
                if (vibrate)
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                Uri sound;
                // An empty ringtone preference leaves sound null, so no custom sound is attached.
                if (TextUtils.isEmpty(ringtone))
                    sound = null;
                else
                    sound = Uri.parse(ringtone);
                notification.sound = sound;
                if (alertType.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(this, TasksAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // The fixed id makes each post replace the previous reminder notification instead
                // of adding another one.
                notificationManager.notify(201, notification);
            }
        } finally {
        	if(cursor != null)
        		cursor.close();
        }

    }

    /**
     * Issues an update on scheduleAlarmRemove with null values and no selection; the provider
     * handles whatever that update triggers.
     */
    private void refreshAlerts() {
        ContentResolver resolver = getContentResolver();
        resolver
            .update(EasTasks.scheduleAlarmRemove, null, null, null);
    }

    @Override
    public void onCreate() {
        HandlerThread handlerThread = new HandlerThread("TasksAlertService",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        serviceHandler = new AlertServiceHandler(this, looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent, which the system can pass when it restarts the service, queues nothing.
        // The startId is carried in arg1.
        if (intent != null) {
            Message message = serviceHandler.obtainMessage();
            message.arg1 = startId;
            message.obj = intent.getExtras();
            serviceHandler.sendMessage(message);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread, and any messages still queued are dropped
        // without being handled.
        looper.quit();
    }
}
