/*
 * Dialog listener whose click does nothing; the stored bar reference is never read.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final MeetingResponseBar owner;
	
	EmptyDialogClickListener(MeetingResponseBar bar) {
		owner=bar;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
};
