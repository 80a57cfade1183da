/*
 * Reacts to any content change by calling AttendeeQuery.refreshAttendees, when enabled, and then
 * refreshing the month activity's view.
 */
package com.rentebex.mail.ui.calendar;

import android.database.ContentObserver;
import android.os.Handler;

import com.rentebex.mail.providers.reminders.AttendeeQuery;

class MonthContentObserver extends ContentObserver {

    final MonthActivity activity;


    /**
     * Fixed at construction; when true, every change runs the attendee refresh before the view
     * refresh.
     */
    private boolean syncProvider = false;


    public MonthContentObserver(MonthActivity activity, Handler handler, boolean syncProvider) {
        super(handler);
        this.activity=activity;
        this.syncProvider=syncProvider;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (syncProvider) {
            AttendeeQuery.refreshAttendees(activity.getContentResolver());
        }
        activity.refreshView();
    }
}
