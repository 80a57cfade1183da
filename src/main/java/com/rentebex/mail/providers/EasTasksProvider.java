/*
 * Extends the shared sync item provider for tasks. Besides the base item, folder and command URIs,
 * it serves two widget paths that read the tasks table directly, and a schedule_alarm_remove path
 * whose update starts TasksAlarmThread. Item writes pass through beforeWrite, which derives
 * reminder_time_millis from reminder_time. They then pass through afterWrite, which rescans the
 * table and sets a wake-up alarm for each pending reminder.
 */
package com.rentebex.mail.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.provider.FolderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Content provider of the EAS tasks (folder kind 5), their folders and commands, and their
 * reminder alarms, which go to ui.tasks.TasksAlertReceiver.
 */
public final class EasTasksProvider extends SyncItemProvider {
    static final String logTag = EasTasksProvider.class.getSimpleName();
    private static final String AUTHORITY = "com.rentebex.mail.providers.eas_tasks";
    /**
     * These codes differ from the base ones (11, 101, 102, 201, 203), so the shared matcher tells
     * them apart.
     */
    private static final int WIDGET = 204;
    private static final int SCHEDULE_ALARM_REMOVE = 205;

    public EasTasksProvider() {
        super(AUTHORITY, "tasks", "tasks", 5);
        uriMatcher.addURI(AUTHORITY, "tasks/widget", WIDGET);
        uriMatcher.addURI(AUTHORITY, "tasks/tasks_widget", WIDGET);
        uriMatcher.addURI(AUTHORITY, "tasks/schedule_alarm_remove", SCHEDULE_ALARM_REMOVE);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new TasksDatabaseHelper(this, getContext(), "eas_tasks.db", null, 5);
        return true;
    }

    @Override
    String tableOf(Uri uri, int match) {
        // Widget URIs are not ITEMS, so writes through them skip the base class's sync_dirty
        // marking, hooks and broadcasts.
        return match == WIDGET ? "tasks" : super.tableOf(uri, match);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) == SCHEDULE_ALARM_REMOVE) {
            // The thread runs after update returns; 0 rows are reported and no change is notified.
            new TasksAlarmThread(this).start();
            return 0;
        }
        return super.update(uri, values, selection, selectionArgs);
    }

    /** Keeps reminder_time_millis in step with reminder_time; a reminder set on the device is due again. */
    @Override
    void beforeWrite(Uri uri, ContentValues values) {
        if (values.containsKey("reminder_time")) {
            // A new format is made for each write; the pattern reads the UTC timestamp form with
            // milliseconds and a literal Z.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long millis = 0;
            try {
                String time = values.getAsString("reminder_time");
                // A null or unparsable time leaves 0, which never passes the future-time filter of
                // runScheduleNextAlarm, so no alarm is set for it.
                millis = time == null ? 0 : format.parse(time).getTime();
            } catch (ParseException e) {
            }
            values.put("reminder_time_millis", millis);
            if (!FolderHelper.isServerQuery(uri)) {
                values.put("reminder_state", 0);
            }
        }
    }

    @Override
    void afterWrite(Uri uri, long id, ContentValues values) {
        if (values.containsKey("reminder_time") || values.containsKey("reminder_set")) {
            // An update passes id -1; the scheduler does not use it and rescans the whole table.
            runScheduleNextAlarm(dbHelper.getWritableDatabase(), getContext());
        }
    }

    /** Sets an alarm for each task whose reminder is set, not yet shown and still to come. */
    void runScheduleNextAlarm(SQLiteDatabase db, Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Cursor cur = db.query("tasks", new String[] { "_id", "reminder_time_millis" },
                "reminder_set=1 AND reminder_state=0 AND reminder_time_millis>?",
                new String[] { String.valueOf(System.currentTimeMillis()) }, null, null, null);
        try {
            while (cur.moveToNext()) {
                // Each task's URI is the intent data, so the PendingIntents differ per task even
                // with request code 0. FLAG_CANCEL_CURRENT replaces an earlier alarm for the same
                // task rather than adding a second one.
                Intent intent = new Intent("com.rentebex.mail.intent.action.TASK_REMINDER",
                        ContentUris.withAppendedId(EasTasks.tasks, cur.getLong(0)))
                        .setClassName(context, "com.rentebex.mail.ui.tasks.TasksAlertReceiver");
                manager.set(AlarmManager.RTC_WAKEUP, cur.getLong(1), PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        } finally {
            cur.close();
        }
    }
}
