/*
 * Broadcast receiver that notifies the contacts list activity whenever an item sync starts, fails
 * or finishes.
 */
package com.rentebex.mail.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncStatusReceiver extends BroadcastReceiver
{

	final ContactsListActivity activity;



	SyncStatusReceiver (final ContactsListActivity _activity)
	{
		activity = _activity;
	}



	@Override
	public void onReceive (final Context context, final Intent intent)
	{
		final String action = intent.getAction ();

		// All three actions lead to the same onSyncStateChanged call; any other action is ignored.
		if (action.equals ("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED")
				|| action.equals ("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED")
				|| action.equals ("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE")) {
			activity.onSyncStateChanged ();
		}
	}
}
