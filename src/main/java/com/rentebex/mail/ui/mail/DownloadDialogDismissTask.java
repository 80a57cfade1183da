/*
 * Dismisses the static progress dialog held by UNCDownloadManagerActivity, but only when that
 * dialog exists and is currently showing.
 */
package com.rentebex.mail.ui.mail;

class DownloadDialogDismissTask implements Runnable {

	final AttachmentOpenTask owner;

	DownloadDialogDismissTask(final AttachmentOpenTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (UNCDownloadManagerActivity.progressDialog != null) {
			if (true == UNCDownloadManagerActivity.progressDialog.isShowing()) {
				UNCDownloadManagerActivity.progressDialog.dismiss();
			}
		}

	}
}
