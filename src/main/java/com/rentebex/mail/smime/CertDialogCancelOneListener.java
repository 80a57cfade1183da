/*
 * Dialog click handler that only logs "cancel" at error level under CertificateDialog's tag; the
 * owner reference is stored but never used.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;
import android.util.Log;

/**
 * cancel
 */
class CertDialogCancelOneListener
implements DialogInterface.OnClickListener
{
   final CertificateDialog owner;

   CertDialogCancelOneListener(CertificateDialog certificateDialog) {
       owner = certificateDialog;
   }
   @Override
   public void onClick(DialogInterface dialog, int which)
   {
       Log.e(CertificateDialog.TAG, "cancel");
   }
}
