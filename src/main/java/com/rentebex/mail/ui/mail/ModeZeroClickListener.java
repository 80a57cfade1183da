package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Sets navigation direction 0 and refreshes the nav buttons.
 */
class ModeZeroClickListener implements View.OnClickListener {
	final MailSearchController owner;

	ModeZeroClickListener(MailSearchController controller) {
		owner = controller;
	}

	@Override
	public void onClick(View v) {
		owner.navDirection = 0;
		owner.updateNavButtons();
	}
	
};
