/*
 * Dialog button listener that cancels its dialog on any button, which fires the dialog's cancel
 * listener if one is set.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class OutOfOfficeDialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeDialogCancelListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
