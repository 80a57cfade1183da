/*
 * Finishes the out-of-office activity whenever its dialog is dismissed, whether by a button, a
 * cancel or code.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class OutOfOfficeDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeDismissListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onDismiss(DialogInterface dialog)
    {
        activity.finish();
    }
}
