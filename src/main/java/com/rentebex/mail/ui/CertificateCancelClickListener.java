/*
 * Dismisses the owner's certificateDialog when its view is clicked, and does nothing else.
 */
package com.rentebex.mail.ui;

import android.view.View;

/**
 * Closes the client certificate dialog.
 */
class CertificateCancelClickListener implements View.OnClickListener {
    final ClientCertificateDialog owner;

    CertificateCancelClickListener(ClientCertificateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.certificateDialog.dismiss();
    }
}
