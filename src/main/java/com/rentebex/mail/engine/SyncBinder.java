/*
 * Binder that gives whoever holds it the SyncControllerService it was built with, through
 * getService.
 */
package com.rentebex.mail.engine;

import android.os.Binder;

public class SyncBinder extends Binder {
	final SyncControllerService service;

	public SyncBinder(SyncControllerService syncControllerService) {
		this.service = syncControllerService;
	}

	public SyncControllerService getService() {
		return service;
	}
}
