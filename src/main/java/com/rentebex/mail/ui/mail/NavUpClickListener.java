/*
 * Counterpart of the down handler: it writes direction 1 into the shared MailSearchController,
 * which holds all navigation state.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Sets navigation direction 1 and refreshes the nav buttons.
 */
class NavUpClickListener implements View.OnClickListener {

	final MailSearchController owner;

	NavUpClickListener(MailSearchController controller) {
		owner = controller;
	}

	@Override
	public void onClick(View v) {
		owner.navDirection = 1;
		// The order matters: the buttons are redrawn from the value stored just above.
		owner.updateNavButtons();
	}
	
};
