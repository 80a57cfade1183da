/*
 * Dialog click handler that logs "delete" and passes the owner CertificateDialog's certName to
 * callback.onCertRemoved; it removes no files itself, leaving any removal to that callback.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;
import android.util.Log;

/**
* Remove the certificate
*/
class CertDeleteClickListener
        implements DialogInterface.OnClickListener
{
    final CertificateDialog owner;

    CertDeleteClickListener(CertificateDialog certificateDialog) {
        owner = certificateDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.e(CertificateDialog.TAG, "delete");
        owner.callback.onCertRemoved(owner.certName);
    }
}
