/*
 * A click shows a confirmation alert over the owner's activity and keeps it in owner.statusDialog.
 * Only the ok button goes on, through CertRemoveListener; cancel just closes the alert.
 */
package com.rentebex.mail.ui;

import android.app.AlertDialog;
import android.view.View;

import com.rentebex.mail.R;

/**
 * Asks before removing the installed client certificate.
 */
class CertificateRemoveClickListener implements View.OnClickListener {
    final ClientCertificateDialog owner;

    CertificateRemoveClickListener(ClientCertificateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.statusDialog = new AlertDialog.Builder(this.owner.activity).setMessage(R.string.remove_cert_confirm)
                .setPositiveButton(android.R.string.ok, new CertRemoveListener(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
