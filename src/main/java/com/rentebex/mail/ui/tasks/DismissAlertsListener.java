/*
 * Dismisses every task in the alert list at once. It cancels notification 201 and writes
 * reminder_state 2, reminder_set 0 and sync_dirty 1 for each cursor row in the server tasks table.
 * If any row was written it broadcasts a COMMAND_QUEUED intent with FolderKind 5, then finishes
 * the activity. Without a cursor only the notification is cancelled and the activity stays open.
 */
package com.rentebex.mail.ui.tasks;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentebex.mail.provider.EasTasks;

import java.util.ArrayList;

class DismissAlertsListener implements View.OnClickListener {
    final TasksAlertActivity activity;

    DismissAlertsListener(TasksAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NotificationManager notificationMgr = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(201);

        if (activity.cursor != null) {
            // Rewinds to before the first row so the moveToNext loop visits every row, even if the
            // cursor was left elsewhere.
            activity.cursor.moveToPosition(-1);
            ContentResolver resolver = activity.getContentResolver();
            ArrayList<Integer> selectedTasksList = new ArrayList<Integer>();
            selectedTasksList.add(new Integer(-1));
            ContentValues values = new ContentValues();

            int taskCount = activity.cursor.getCount();
            // Taken from the count before the loop; zero rows means no sync broadcast is sent.
            boolean syncNeeded = (taskCount > 0);
            while (activity.cursor.moveToNext()) {
                long taskId = activity.cursor.getLong(0);
                // One ContentValues object is reused for every row, so it is cleared each time.
                values.clear();
                values.put("reminder_state", Integer.valueOf(2));
                values.put("reminder_set", 0);
                values.put("sync_dirty", 1);
                resolver.update(ContentUris.withAppendedId(EasTasks.serverTasks, taskId),
                        values, null, null);
            }
            if (syncNeeded) {
                Intent intent = new Intent();
                intent.setAction("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                intent.putExtra("FolderKind", 5);
                activity.sendBroadcast(intent);
            }
            activity.finish();
        }
    }
}
