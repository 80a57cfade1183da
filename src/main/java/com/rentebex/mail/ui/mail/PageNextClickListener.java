/*
 * Advances the search result window by 25, so 0–25 becomes 25–50, then reloads through
 * loadPage(false).
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class PageNextClickListener implements View.OnClickListener {
	final MailSearchController owner;

	PageNextClickListener(MailSearchController controller) {
		owner = controller;
	}

	@Override
	public void onClick(View v) {
		owner.startIndex = owner.startIndex + 25;
		owner.endIndex = owner.endIndex + 25;
		owner.loadPage(false);
	}
}
