/*
 * Dialog button listener that keeps an activity but does nothing on click, leaving any closing to
 * the dialog itself.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final EditAccountActivity activity;

    EmptyDialogClickListener(EditAccountActivity fragactivity)
    {
        activity = fragactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
