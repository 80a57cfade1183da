/*
 * Binder that keeps a reference to its SyncEngineService.
 */
package com.rentebex.mail.engine;

import android.os.Binder;

public class EngineBinder extends Binder {

	final SyncEngineService service;

	public EngineBinder(final SyncEngineService service) {
		this.service = service;
	}
}
