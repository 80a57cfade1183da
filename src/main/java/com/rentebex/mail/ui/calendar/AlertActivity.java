/*
 * Queries the alert rows with state 1, ordered by event begin, and lists them with EventAdapter.
 * It wires row clicks and the two buttons. The activity owns the cursor and closes it in
 * onDestroy.
 */
package com.rentebex.mail.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.providers.reminders.AlarmScheduler;

/**
 * The calendar reminders that went off: a row opens its event, snooze_all dismisses them and
 * reminds again in 5 minutes (AlertDismissListener), dismiss_all dismisses them.
 */
public class AlertActivity extends Activity {
    /** 0 event id, 4 begin, 5 end, as AlertDismissListener and EventAdapter read them. */
    private static final String[] PROJECTION = {"event_id AS _id", "title", "eventLocation", "allday", "begin", "end",
            "rrule", "folder_rowid", "categories_index", "cal_alerts._id", "minutes"};
    Cursor alertCursor;
    Context context;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_activity);
        context = this;
        // Only rows with state 1 are listed. The projection renames event_id to _id, which the
        // adapter needs as its row id.
        alertCursor = getContentResolver().query(AlarmScheduler.CONTENT_URI, PROJECTION, "state=1", null, "begin");
        ListView list = (ListView) findViewById(R.id.alert_container);
        // When the provider returns no cursor, the list has no adapter, but the buttons are still
        // wired.
        if (alertCursor != null) {
            list.setAdapter(new EventAdapter(this, alertCursor));
        }
        list.setOnItemClickListener(new EventItemClickListener(this));
        Button snooze = (Button) findViewById(R.id.snooze_all);
        // The snooze button's text is set here in code rather than taken from the layout.
        snooze.setText(R.string.snooze_all);
        snooze.setOnClickListener(new AlertDismissListener(this));
        findViewById(R.id.dismiss_all).setOnClickListener(new AlertDismissAllListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor handed to the adapter is closed here, and the null check covers the case
        // where the query returned none.
        if (alertCursor != null) {
            alertCursor.close();
        }
    }
}
