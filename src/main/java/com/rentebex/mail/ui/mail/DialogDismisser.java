/*
 * Dismisses the dialog held in MailDetailView's static field, and does nothing when that field is
 * null or the dialog is already hidden.
 */
package com.rentebex.mail.ui.mail;

class DialogDismisser implements Runnable {
	DialogDismisser(FileOpenTask task) {
		super();
		this.owner = task;
	}

	final FileOpenTask owner;
	@Override
	public void run() {
		if (MailDetailView.dialog != null) {
			if (true == MailDetailView.dialog.isShowing())
			MailDetailView.dialog.dismiss();
		}
	}
}
