/*
 * Dialog button listener that keeps an activity and an arbitrary value, and on any button click
 * hands that value back to the activity's retry method.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class AccountDialogClickListener implements DialogInterface.OnClickListener {

    final EditAccountActivity activity;

    final Object value;

    AccountDialogClickListener(EditAccountActivity fragactivity, Object g)
    {
        activity = fragactivity; // save activity
        value = g; // save the object
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.retry(value); // forward
    }
}
