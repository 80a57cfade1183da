/*
 * Dialog button handler for SMimeSettings: deletes the selected certificate, then refreshes the
 * certificate check boxes and the certificate list, in that order.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {
	final SMimeSettings settings;

	SettingsDialogClickListener(SMimeSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.settings.deleteSelectedCert();
		this.settings.updateCertCheckBoxes();
		this.settings.refreshCertList();
	}
}
