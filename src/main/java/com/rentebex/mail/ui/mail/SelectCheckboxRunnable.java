package com.rentebex.mail.ui.mail;

/**
 * Selects the time view so its text is marked selected, if the view exists.
 */
class SelectCheckboxRunnable implements Runnable {
	final MeetingRequestViewHolder owner;

	SelectCheckboxRunnable(MeetingRequestViewHolder holder) {
		owner = holder;
	}

	@Override
	public void run() {
		// timeView may be null when this runs; then nothing is selected.
		if (owner.timeView != null) {
			owner.timeView.setSelected(true);
		}
	}
}
