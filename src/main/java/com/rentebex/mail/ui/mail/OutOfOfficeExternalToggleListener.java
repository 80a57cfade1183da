/*
 * Mirrors the external audience checkbox into the activity: checking enables the external reply
 * and unchecking disables it, whatever caused the change.
 */
package com.rentebex.mail.ui.mail;

import android.widget.CompoundButton;

class OutOfOfficeExternalToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeExternalToggleListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
            activity.setExternalReplyEnabled(true);
        else
            activity.setExternalReplyEnabled(false);
    }
}
