/*
 * On broadcasts whose action matches one fixed string, issues a content-provider update on
 * EasCalendars.scheduleAlarmRemove; null intents and other actions are ignored.
 */
package com.rentebex.mail.providers.helper;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.provider.EasCalendars;

public class EasCalendarReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		ContentResolver resolver = context.getContentResolver();
		
		if (action != null) {
			if (action.equals("com.rentebex.mail.intent.action.ALRAM_SCHEDULE")) {
				// Passes null values and selection, so the provider's handling of this URI does
				// the work.
				resolver.update(EasCalendars.scheduleAlarmRemove, null, null, null);
			}
		}
	}

}
