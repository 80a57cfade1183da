/*
 * Button handler that keeps no state of its own: it writes into the shared MailSearchController it
 * was given.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Sets navigation direction 0 and refreshes the nav buttons.
 */
class NavDownClickListener implements View.OnClickListener {
	final MailSearchController owner;

	NavDownClickListener(MailSearchController controller) {
		owner = controller;
	}

	@Override
	public void onClick(View v) {
		owner.navDirection = 0;
		// Called after the write so the redraw reads the direction just stored.
		owner.updateNavButtons();
	}
	
};
