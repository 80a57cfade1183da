/*
 * Clears the list controller's busy state, then posts an onFiltering call on it with a 200 delay.
 */
package com.rentebex.mail.ui.mail;

class FilterRefreshRunnable implements Runnable {
	final UiThreadRunnable owner;

	FilterRefreshRunnable(UiThreadRunnable uir) {
		this.owner = uir;
	}

	public void run() {
			this.owner.host.owner.listController.setBusy(false);
			this.owner.host.owner.listController.postCall(200L, true, "onFiltering", false);
	}
}
