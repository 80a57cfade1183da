/*
 * Tracks the binding to SyncControllerService. On connect it unwraps the SyncBinder and stores the
 * controller in the manager service; on disconnect it clears it, so the handler binds again on the
 * next message 101.
 */
package com.rentebex.mail.engine.authenticator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.mail.engine.SyncBinder;

class SyncControllerConnection implements ServiceConnection {
	final EasSyncManagerService service;

	SyncControllerConnection(EasSyncManagerService syncManagerService) {
		service = syncManagerService;
	}

	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		service.syncController = ((SyncBinder) binder).getService();
	}

	public void onServiceDisconnected(ComponentName componentName) {
		service.syncController = null;
	}
}
