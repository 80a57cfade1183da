/*
 * Runnable that calls finish() on its loader's activity when run.
 */
package com.rentebex.mail.ui.mail;

class FinishActivityTask implements Runnable {
	final ActivityLoadRunnable owner;

	FinishActivityTask(ActivityLoadRunnable loader) {
		owner = loader;
	}

	@Override
	public void run() {
		owner.activity.finish();
	}
};
