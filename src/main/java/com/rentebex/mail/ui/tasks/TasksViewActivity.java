/*
 * The content observer on the task URI is registered only between onResume and onPause. onResume
 * therefore reloads the task, because changes made while the screen was paused were not observed.
 * reloadTask also caches the complete flag, which onPrepareOptionsMenu reads to decide the label
 * of the toggle item. Toggling, editing and deleting all act on the same URI built in onCreate.
 */
package com.rentebex.mail.ui.tasks;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.ui.common.LockActivity;

/**
 * Shows one task (extra ItemRowId); the menu edits, completes/reopens or deletes it.
 */
public class TasksViewActivity extends LockActivity {
    private Uri uri;
    private boolean complete;
    private TaskContentObserver observer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tasks_view_activity);
        uri = ContentUris.withAppendedId(EasTasks.tasks, getIntent().getLongExtra("ItemRowId", -1));
        observer = new TaskContentObserver(this, new Handler());
        reloadTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getContentResolver().registerContentObserver(uri, false, observer);
        reloadTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(observer);
    }

    /** Shows the stored task; closes when it is gone. */
    void reloadTask() {
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        try {
            if (c == null || !c.moveToFirst()) {
                finish();
                return;
            }
            // A null or empty subject shows the no-title label instead.
            String subject = c.getString(c.getColumnIndexOrThrow("subject"));
            ((TextView) findViewById(R.id.subject)).setText(TextUtils.isEmpty(subject)
                    ? getString(R.string.no_title_label) : subject);
            ((TextView) findViewById(R.id.start_date)).setText(c.getString(c.getColumnIndexOrThrow("start_date")));
            ((TextView) findViewById(R.id.due_date)).setText(c.getString(c.getColumnIndexOrThrow("due_date")));
            ((TextView) findViewById(R.id.description)).setText(c.getString(c.getColumnIndexOrThrow("body")));
            // Only a stored 1 counts as complete; any other value shows the task as open, and the
            // menu then offers to complete it.
            complete = c.getInt(c.getColumnIndexOrThrow("complete")) == 1;
            ((TextView) findViewById(R.id.status)).setText(complete ? R.string.task_complete
                    : R.string.task_incomplete);
        } finally {
            if (c != null)
                c.close();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt before every showing because the toggle's label follows the current
        // flag; clearing it first keeps items from piling up.
        menu.clear();
        menu.add(0, 1, 0, R.string.edit_task);
        menu.add(0, 2, 0, complete ? R.string.task_incomplete : R.string.task_complete);
        menu.add(0, 3, 0, R.string.delete_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 1 edits, 2 toggles completion, and any other id deletes, matching the ids added in
        // onPrepareOptionsMenu.
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, TasksEditActivity.class)
                    .putExtra("ItemRowId", ContentUris.parseId(uri)));
        } else if (item.getItemId() == 2) {
            setComplete(!complete);
        } else {
            // Deletes with no confirmation step and closes the screen at once.
            getContentResolver().delete(uri, null, null);
            finish();
        }
        return true;
    }

    /** Marks the task done (completed now) or open again; the provider queues it for the server. */
    void setComplete(boolean done) {
        ContentValues values = new ContentValues();
        values.put("complete", done ? 1 : 0);
        // Completing stamps date_completed with the current time, passed through UiUtils.toUtcTime
        // and formatted with DATE_PATTERN in the US locale so the digits do not follow the device
        // language. Reopening stores null instead.
        if (done)
            values.put("date_completed", new java.text.SimpleDateFormat(
                    com.rentebex.mail.ui.DateFormats.DATE_PATTERN, java.util.Locale.US)
                    .format(com.rentebex.mail.ui.UiUtils.toUtcTime(new java.util.Date())));
        else
            values.putNull("date_completed");
        getContentResolver().update(uri, values, null, null);
        // Refreshes the views and the cached flag, so the next menu offers the opposite action.
        reloadTask();
    }
}
