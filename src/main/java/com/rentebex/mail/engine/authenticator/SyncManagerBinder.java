/*
 * Binder returned from onBind; it only holds a reference to the manager service.
 */
package com.rentebex.mail.engine.authenticator;

import android.os.Binder;

public class SyncManagerBinder extends Binder {
	final EasSyncManagerService service;

	public SyncManagerBinder(EasSyncManagerService syncManagerService) {
		service = syncManagerService;
	}

}
