/*
 * Passes every list item click straight to MailDetailView.onListItemClick with the same arguments,
 * so the detail list's item click handling lives there.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;
import android.widget.AdapterView;

class MailDetailItemClickListener implements AdapterView.OnItemClickListener {
	final MailDetailView detailView;

	MailDetailItemClickListener(MailDetailView detailView) {
		this.detailView = detailView;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		this.detailView.onListItemClick(adapterView, view, position, id);
	}
}
