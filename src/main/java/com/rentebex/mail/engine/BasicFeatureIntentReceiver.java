package com.rentebex.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reacts to system changes: a new time zone or clock time reschedules the calendar and task
 * reminders, a new locale restarts the app.
 */
public class BasicFeatureIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			// Each change runs on a new thread so onReceive returns at once; any other action is
			// ignored.
			new Thread(new UpdateWidgetsTask(this, context)).start();
		} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
			new Thread(new UpdateMailboxTask(this, context)).start();
		} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
			new Thread(new RestartPackageTask(this, context)).start();
		}
	}
}
