/*
 * Dialog click handler that only writes a "cancel" error-level log under CertificateDialog's tag;
 * it leaves the owner dialog and its callback untouched and ignores the button index.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;
import android.util.Log;

/**
 * cancel
 */
class CertCancelClickListener
        implements DialogInterface.OnClickListener
{
    final CertificateDialog owner;

    CertCancelClickListener(CertificateDialog certificateDialog) {
        owner = certificateDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.e(CertificateDialog.TAG, "cancel");
    }
}
