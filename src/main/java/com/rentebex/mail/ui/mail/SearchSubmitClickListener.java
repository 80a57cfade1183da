/*
 * Submit handler that stores the field text as the controller's keyword even when it is rejected.
 * Keywords under two characters show message 5 through MainView instead of searching; otherwise
 * startSearch runs.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;
import android.widget.EditText;

class SearchSubmitClickListener implements View.OnClickListener {
	
	final MailSearchController owner;
	final EditText searchText;

	SearchSubmitClickListener(MailSearchController controller, EditText text) {
		owner = controller;
		searchText = text;
	}

	@Override
	public void onClick(View v) {
		owner.keyword = searchText.getText().toString();
		if (owner.keyword.length()<2) {
			MainView.showMessage(owner.mainView, 5);
			return;
		}
		owner.startSearch();
	}

};
