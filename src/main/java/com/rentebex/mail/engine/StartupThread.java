package com.rentebex.mail.engine;

/**
 * Worker thread for start-up tasks.
 */
class StartupThread extends Thread {

	final SyncEngineService service;

	StartupThread(final SyncEngineService service, final String name) {
		super(name);
		this.service = service;
	}

	@Override
	public void run() {
		// Account setup runs only when EngineNotifier.isSdkAtLeast(true, 5) returns true.
		if (EngineNotifier.isSdkAtLeast(true, 5)) {
			SyncAccountManager.ensureAccount(service);
		}
	}

}
