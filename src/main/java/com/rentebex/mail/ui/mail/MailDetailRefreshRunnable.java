/*
 * Asks the detail view's activity to refresh the single item whose id was captured at
 * construction, passing true.
 */
package com.rentebex.mail.ui.mail;

class MailDetailRefreshRunnable implements Runnable {
	final long itemId;
	final MailDetailView detailView;

	MailDetailRefreshRunnable(MailDetailView detailView, long itemId) {
		this.detailView = detailView;
		this.itemId = itemId;
	}

	public void run() {
		this.detailView.activity.refreshItem(this.itemId, true);
	}
}
