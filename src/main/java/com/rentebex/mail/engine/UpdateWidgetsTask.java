/*
 * Issues update calls with no values or selection on the calendar and task schedule-alarm URIs, in
 * that order. Both calls share one try block, so an exception from the calendar call ends the task
 * before the task call is made.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasTasks;

class UpdateWidgetsTask implements Runnable {

	UpdateWidgetsTask(final BasicFeatureIntentReceiver r, final Context c) {
		this.receiver = r;
		this.context = c;
	}

	@Override
	public void run() {
		try {
			ContentResolver cr = this.context.getContentResolver();
 
	        cr.update(EasCalendars.scheduleAlarmRemove, null, null, null);

	        cr.update(EasTasks.scheduleAlarmRemove, null, null, null);
		} catch (Exception e) {
			// Failures are ignored
		}
	}
	
	final BasicFeatureIntentReceiver receiver;
	final Context context;
}
