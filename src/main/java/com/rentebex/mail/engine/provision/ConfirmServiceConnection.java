/*
 * Publishes the bound sync service into the confirm activity's syncService field on connect and
 * clears it on disconnect. ConfirmHandler checks that field to decide when removal can start.
 */
package com.rentebex.mail.engine.provision;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.mail.engine.SyncBinder;

class ConfirmServiceConnection implements ServiceConnection {
	final ConfirmLockPasswordActivity activity;

	ConfirmServiceConnection(ConfirmLockPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.syncService = ((SyncBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.syncService = null;
	}
}
