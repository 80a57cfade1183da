/*
 * Cancels the reminder notification, then walks the activity's alert cursor and removes the alarm
 * keyed by each row's first column before closing the activity.
 */
package com.rentebex.mail.ui.calendar;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.rentebex.mail.providers.reminders.AlarmScheduler;

/**
 * Dismisses every reminder of the alert list and closes it.
 */
class AlertDismissAllListener implements View.OnClickListener {
    final AlertActivity activity;

    AlertDismissAllListener(AlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);
        if (activity.alertCursor != null) {
            // Rewinding to -1 lets moveToNext start at row 0 wherever the cursor was left.
            activity.alertCursor.moveToPosition(-1);
            while (activity.alertCursor.moveToNext()) {
                AlarmScheduler.removeAlarm(activity.getContentResolver(), activity.alertCursor.getLong(0));
            }
        }
        activity.finish();
    }
}
