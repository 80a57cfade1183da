/*
 * Runs the controller's contacts update on a worker thread and unbinds the controller afterwards,
 * even when the update throws.
 */
package com.rentebex.mail.engine.authenticator;

class SyncTask implements Runnable {
	final SyncManagerHandler handler;

	SyncTask(SyncManagerHandler syncManagerHandler) {
		handler = syncManagerHandler;
	}

	public void run() {
		try {
			handler.service.syncController.updateContactsSync();
		} catch (Exception exception) {
		} finally {
			handler.service.unbindController();
		}
	}
}
