/*
 * Called on any sync-settings change; the which mask is ignored and the contacts sync flag is
 * derived again.
 */
package com.rentebex.mail.engine.authenticator;

import android.content.SyncStatusObserver;

public class SyncStatusListener implements SyncStatusObserver {
	final EasSyncManagerService service;

	public SyncStatusListener(EasSyncManagerService syncManagerService) {
		service = syncManagerService;
	}

	@Override
	public void onStatusChanged(int which) {
		service.updateContactsSync();
	}

}
