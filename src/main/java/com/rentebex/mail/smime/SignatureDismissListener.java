/*
 * Registered as an OnCancelListener, it behaves like SignatureCancelListener: returnState 1
 * finishes the SignatureInfo, and signState 5 cancels certSyncTask and sets signState back to 1.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;

class SignatureDismissListener implements DialogInterface.OnCancelListener
{
    final SignatureInfo signatureInfo;

    SignatureDismissListener(SignatureInfo signatureInfo)
    {
        this.signatureInfo = signatureInfo;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (signatureInfo.returnState == 1)
        {
        	signatureInfo.finish();
        }
        if (signatureInfo.signState == 5)
        {
        	signatureInfo.certSyncTask.cancel();
        	signatureInfo.signState = 1;
        }
    }
}
