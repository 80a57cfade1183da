/*
 * Shows the task reminders that are currently firing, each as a row in a list inside a dimmed
 * window. The first resume starts an asynchronous query through AlertQueryHandler for tasks with
 * reminder_state=1. Later resumes requery the existing cursor, onStop deactivates it and onDestroy
 * closes it. The adapter starts with a null cursor, so the list stays empty until one is supplied.
 */
package com.rentebex.mail.ui.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTasks;

/**
 * Alert reminder screen.
 */
public class TasksAlertActivity extends Activity {
    private ContentResolver resolver;
    /**
     * This class reads this field but never assigns it; while it stays null, onResume starts a
     * fresh query instead of requerying.
     */
    Cursor cursor;
    TasksCursorAdapter alertAdapter;
    private AlertQueryHandler queryHandler;

    private AdapterView.OnItemClickListener itemClickListener = new AlertItemClickListener(
            this);
    private View.OnClickListener dismissClickListener = new DismissAlertsListener(
            this);
    Button dismissAllButton;
    Button snoozeAllButton;

    private ListView alertList;
    private static final String[] PROJECTION = new String[] {
        "_id",
        "subject",
        "complete",
        "importance", 
        "utc_start_date",
        "utc_due_date",
        "folder_rowid",
        "reminder_set", 
        "categories_index"
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_activity);
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(-1, -1,
            2005, 4, -3);
        // The layout params are replaced wholesale just above, so the dim amount has to be set on
        // this new object before it is applied.
        params.dimAmount = 0.5F;
        getWindow().setAttributes(params);
        resolver = getContentResolver();
        queryHandler = new AlertQueryHandler(this, resolver);
        alertAdapter = new TasksCursorAdapter(this,
            R.layout.tasks_list_item, cursor);
        alertList = (ListView) findViewById(R.id.alert_container);
        alertList.setItemsCanFocus(true);
        alertList.setAdapter(alertAdapter);
        alertList.setOnItemClickListener(itemClickListener);
        snoozeAllButton = (Button) findViewById(R.id.snooze_all);
        dismissAllButton = (Button) findViewById(R.id.dismiss_all);
        dismissAllButton.setOnClickListener(dismissClickListener);
        // Snooze-all is hidden, and dismiss-all starts disabled before any alert has been loaded.
        snoozeAllButton.setVisibility(View.GONE);
        dismissAllButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cursor == null) {
            // The query uses token 0, no cookie, no selection arguments and no sort order, so rows
            // come back in the provider's default order.
            queryHandler.startQuery(0, null, EasTasks.tasks,
                PROJECTION, "reminder_state=1", null, null);
            return;
        } else {
            cursor.requery();
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cursor != null)
            cursor.deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cursor != null) {
            cursor.close();
	}
    }

    /**
     * Maps a row view back to its data. getPositionForView returns a negative value when the view
     * is not in the list, and null is returned then. Otherwise the adapter's item at that position
     * is returned as a Cursor.
     */
    public Cursor getCursorForView(View view) {
        int position = alertList.getPositionForView(view);
        if (position < 0)
            return null;
        ListAdapter adapter = alertList.getAdapter();
        return (Cursor) adapter.getItem(position);
    }
}
