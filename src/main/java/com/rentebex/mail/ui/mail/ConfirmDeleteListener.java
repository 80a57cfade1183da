/*
 * Dialog button listener that deletes the download entry at the stored list position through the
 * activity's static deleteItem, ignoring which button was pressed.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final UNCDownloadManagerActivity owner;
	final int position;

	ConfirmDeleteListener(UNCDownloadManagerActivity activity, int position) {
		owner=activity;
		this.position=position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UNCDownloadManagerActivity.deleteItem(owner, position);
	}
};
