/*
 * Key listener on the search field. While the "more" layout is visible and the typed text's length
 * differs from the last submitted keyword, it hides that layout and resets totalCount to -1.
 * Returning false lets the key still reach the field.
 */
package com.rentebex.mail.ui.mail;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class SearchKeyListener implements View.OnKeyListener {
	final MailSearchController owner;
	final EditText searchText;

	SearchKeyListener(MailSearchController controller, EditText text) {
		owner = controller;
		searchText = text;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (owner.moreLayout != null
				&& owner.moreLayout.getVisibility() == View.VISIBLE
				&& owner.keyword.length() != searchText.getText().toString()
						.length()) {
			owner.hideMoreLayout();
			owner.totalCount = -1;
		}
		return false;
	}

};
