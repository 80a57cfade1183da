/*
 * Click listener that finishes the out-of-office activity without sending any settings.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class OutOfOfficeCloseListener
    implements android.view.View.OnClickListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeCloseListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onClick(View v)
    {
        activity.finish();
    }
}
