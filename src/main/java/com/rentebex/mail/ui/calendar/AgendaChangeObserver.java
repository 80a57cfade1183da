/*
 * Refreshes an agenda screen when observed content changes. When built with sync enabled, each
 * change first asks AttendeeQuery to sync through the activity's content resolver. It then reloads
 * the agenda and refreshes the views, in that order, so the views show the reloaded data.
 */
package com.rentebex.mail.ui.calendar;

import android.database.ContentObserver;
import android.os.Handler;

import com.rentebex.mail.providers.reminders.AttendeeQuery;

/**
 * ContentObserver that refreshes the agenda when the observed content changes
 */
class AgendaChangeObserver extends ContentObserver
{
	private boolean syncOnChange = false;
	final AgendaActivity activity;
	
	public AgendaChangeObserver(AgendaActivity activity, Handler handler, boolean syncEnable) {
		super(handler);
		this.activity = activity;
		this.syncOnChange = syncEnable;
	}
	
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
    	if (syncOnChange == true) {
    		AttendeeQuery.sync(activity.getContentResolver());
    	}
    	activity.reloadAgenda();
    	activity.refreshViews();
    }
}
