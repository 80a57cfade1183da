/*
 * Delivers the async alert query result to TasksAlertActivity. It installs the cursor in the
 * activity and its adapter, and only then enables the snooze-all and dismiss-all buttons.
 */
package com.rentebex.mail.ui.tasks;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class AlertQueryHandler extends AsyncQueryHandler {
    final TasksAlertActivity activity;
    public AlertQueryHandler(TasksAlertActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int qhToken, Object qhCookie, Cursor qhCursor) {
        if (!activity.isFinishing()) {
            activity.cursor = qhCursor;
            activity.alertAdapter.changeCursor(qhCursor);

            activity.snoozeAllButton.setEnabled(true);
            activity.dismissAllButton.setEnabled(true);
        } else {
            // A finishing activity will not take ownership of the cursor, so it is closed here
            // rather than leaked.
            qhCursor.close();
        }
    }
}
