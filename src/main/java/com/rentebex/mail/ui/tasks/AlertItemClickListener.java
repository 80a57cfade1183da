/*
 * Handles a tap on one row of the reminder alert list. It writes reminder_state 2 and sync_dirty 1
 * to that task's row in the server tasks table, opens the task in TasksViewActivity, and closes
 * the alert activity. When the alert cursor holds at most one task, the notification with id 201
 * is cancelled first. The activity finishes even when no cursor is found for the tapped view.
 */
package com.rentebex.mail.ui.tasks;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.provider.EasTasks;

/**
 * Listener for when the user clicks on an individual task in the alert list
 */
class AlertItemClickListener implements AdapterView.OnItemClickListener {
    final TasksAlertActivity activity;
    AlertItemClickListener(TasksAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Uses the cursor positioned for the tapped row's view rather than the position argument;
        // a null result means no task is opened.
        Cursor cursor = activity.getCursorForView(view);

        // With one or zero tasks left in the alert cursor, this click empties the list, so the
        // notification is removed.
        if (activity.cursor != null
                && activity.cursor.getCount() <= 1) {
            NotificationManager notificationMgr =
                    (NotificationManager) activity.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            notificationMgr.cancel(201);
        }

        if (cursor != null) {

            ContentValues values = new ContentValues();
            ContentResolver resolver = activity.getContentResolver();

            // Column 0 serves as the task row id both for the update URI and for the view intent's
            // ItemRowId.
            long taskId = cursor.getLong(0);
            values.put("reminder_state", Integer.valueOf(2));
            values.put("sync_dirty", 1);
            resolver.update(ContentUris.withAppendedId(EasTasks.serverTasks, taskId),
                    values, null, null);
            Intent intent = new Intent(activity, TasksViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ItemRowId", taskId);
            intent.putExtra("FolderRowId", -1L);
            activity.startActivity(intent);

        }
        activity.finish();
    }
}
