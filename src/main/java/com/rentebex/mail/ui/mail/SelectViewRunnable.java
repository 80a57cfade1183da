/*
 * Runnable that marks the holder's location view as selected when run, skipping it while that view
 * is null.
 */
package com.rentebex.mail.ui.mail;

class SelectViewRunnable implements Runnable {
	final MeetingRequestViewHolder owner;

	SelectViewRunnable(MeetingRequestViewHolder holder) {
		owner=holder;
	}
	
	@Override
	public void run() {
		if(owner.locationView != null) {
			owner.locationView.setSelected(true);
		}
	}
};
