/*
 * Issues two update calls with no values or selection, one on the calendar schedule-alarm-removal
 * URI and one on the task schedule-alarm-removal URI. Both share one try block, so an exception
 * from the first call also skips the second.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasTasks;

class UpdateMailboxTask implements Runnable {

	UpdateMailboxTask(final BasicFeatureIntentReceiver r, final Context c) {
		this.receiver = r;
		this.context = c;
	}

	@Override
	public void run() {
		try {
			ContentResolver cr = this.context.getContentResolver();
	    	
	        cr.update(EasCalendars.removeScheduleAlarm, null, null, null);
	        
	        cr.update(EasTasks.scheduleAlarmRemove, null, null, null);
		} catch (Exception e) {
			// Failures are ignored
		}
	} 
	
	final BasicFeatureIntentReceiver receiver;
	final Context context;
}
