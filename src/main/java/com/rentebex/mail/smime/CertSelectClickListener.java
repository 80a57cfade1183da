/*
 * Dialog click handler for choosing a certificate: it logs "select", runs the owner dialog's
 * selectCertificate, and only afterwards reports certName through callback.onCertSelected.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;
import android.util.Log;

/**
 * choose
 */
class CertSelectClickListener
        implements DialogInterface.OnClickListener
{
    final CertificateDialog owner;

    CertSelectClickListener(CertificateDialog certificateDialog) {
        owner = certificateDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.e(CertificateDialog.TAG, "select");
        owner.selectCertificate();
        owner.callback.onCertSelected(owner.certName);
    }
}
