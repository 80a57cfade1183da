/*
 * Shows the dialog held in MailDetailView's static field, but only when it exists, is not already
 * showing and still has a context.
 */
package com.rentebex.mail.ui.mail;

class DialogShower implements Runnable {
	DialogShower(FileOpenTask task) {
		super();
		this.owner = task;
	}

	final FileOpenTask owner;
	@Override
	public void run() {
		if (MailDetailView.dialog != null) {
			if (false == MailDetailView.dialog.isShowing() && 
					MailDetailView.dialog.getContext() != null)
			    MailDetailView.dialog.show();
		}
	}
}
