/*
 * Broadcast receiver that refreshes the download manager activity on any of five actions: UNC
 * download started, done, access denied or failed, and item changes occurred.
 */
package com.rentebex.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UncDownloadReceiver extends BroadcastReceiver {
	final UNCDownloadManagerActivity owner;
	
	UncDownloadReceiver(UNCDownloadManagerActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action=intent.getAction();
		// Each constant is compared against the action, so a null action matches none of them and
		// is ignored like any other action.
		if("com.rentebex.mail.intent.action.DOWN_UNC_STARTED".equals(action)||"com.rentebex.mail.intent.action.DOWN_UNC_DONE".equals(action) || 
						"com.rentebex.mail.intent.action.DOWN_UNC_ACCESS_DENIED".equals(action) || "com.rentebex.mail.intent.action.DOWN_UNC_FAILED".equals(action)
						|| "com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)) {
			owner.refresh();
		}
	}
}
