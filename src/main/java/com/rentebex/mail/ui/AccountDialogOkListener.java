/*
 * Dialog button listener that keeps an activity and an arbitrary value, and on any button click,
 * whichever it is, passes that value to handleCallback.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class AccountDialogOkListener implements DialogInterface.OnClickListener {

    final EditAccountActivity activity;

    final Object value;

    AccountDialogOkListener(EditAccountActivity fragactivity, Object g)
    {
        activity = fragactivity; // save activity
        value = g; // save the object
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.handleCallback(value); // forward
    }
}
