/*
 * Runs account removal through the sync service on a worker thread, and the finally block posts
 * COMPLETE_PASSWORD_CLEAR even when removal throws.
 */
package com.rentebex.mail.engine.provision;

class ConfirmRunnable implements Runnable {
	final ConfirmHandler handler;

	ConfirmRunnable(ConfirmHandler activity) {
		handler = activity;
	}

	@Override
	public void run() {
		try {
			handler.activity.syncService.removeAccount();
		} finally {
			handler.sendEmptyMessage(ConfirmHandler.COMPLETE_PASSWORD_CLEAR);
		}
	}
}
