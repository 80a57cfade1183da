/*
 * Handles the confirming click of the certificate-removal dialog. It deletes the client
 * certificate through the ClientCertManager singleton, shows a short toast, then closes the
 * owner's certificate dialog.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.activesync2.ClientCertManager;

class CertRemoveListener implements DialogInterface.OnClickListener {
    final CertificateRemoveClickListener certHolder;

    CertRemoveListener(CertificateRemoveClickListener holder) {
        this.certHolder = holder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The activity, which also serves as the context, is reached through the holder's owner.
        ClientCertManager.getInstance().deleteCertificate(this.certHolder.owner.activity);
        Toast.makeText(this.certHolder.owner.activity, R.string.remove_cert, Toast.LENGTH_SHORT).show();
        // If no certificate dialog was stored on the owner, there is nothing to dismiss.
        if (this.certHolder.owner.certificateDialog != null) {
            this.certHolder.owner.certificateDialog.dismiss();
        }
    }
}
