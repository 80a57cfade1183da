package com.rentebex.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled by EngineNotifier while commands wait for the network; each broadcast resets the
 * commands' try counts on a worker.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The work leaves onReceive on an AsyncWorker so the receiver returns at once.
		new AsyncWorker(this, context).execute();
	}
}
