package com.rentebex.mail.ui.mail;

/**
 * Clears the busy state, then schedules onFiltering to run 200 ms later.
 */
class FilterRefreshRunnable implements Runnable {
	final UiThreadRunnable owner;

	FilterRefreshRunnable(UiThreadRunnable uir) {
		this.owner = uir;
	}

	public void run() {
			this.owner.host.parent.controller.setBusy(false);
			this.owner.host.parent.controller.postCall(200L, true, "onFiltering", false);
	}
}
