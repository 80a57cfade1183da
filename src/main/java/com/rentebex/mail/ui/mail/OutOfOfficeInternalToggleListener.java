/*
 * Mirrors the internal audience checkbox into the activity: checking enables the internal reply
 * and unchecking disables it, whatever caused the change.
 */
package com.rentebex.mail.ui.mail;

import android.widget.CompoundButton;

class OutOfOfficeInternalToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeInternalToggleListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
            activity.setInternalReplyEnabled(true);
        else
            activity.setInternalReplyEnabled(false);
    }
}
