/*
 * Refreshes the list controller of the holder's main view, and skips the call while that
 * controller is still null.
 */
package com.rentebex.mail.ui.mail;

class HolderRefreshRunnable implements Runnable {
	final MainViewRefreshRunnable holder;

	HolderRefreshRunnable(MainViewRefreshRunnable holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		if (holder.mainView.listController != null) {
        	holder.mainView.listController.refresh();
        }
	}
}
