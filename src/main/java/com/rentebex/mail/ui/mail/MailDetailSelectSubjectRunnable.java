/*
 * Marks the subject TextView inside the list's selected header view as selected. Nothing happens
 * when there is no selected view or it has no subject.
 */
package com.rentebex.mail.ui.mail;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.mail.R;

class MailDetailSelectSubjectRunnable implements Runnable {
	final MailDetailView detailView;

	MailDetailSelectSubjectRunnable(MailDetailView detailView) {
		this.detailView = detailView;
	}

	public void run() {
		// The selected view must be a LinearLayout, or this cast throws.
		LinearLayout header = (LinearLayout) this.detailView.list.getSelectedView();
		if (header != null) {
			TextView subject = (TextView) header.findViewById(R.id.subject);
			if (subject != null) {
				subject.setSelected(true);
			}
		}
	}
}
