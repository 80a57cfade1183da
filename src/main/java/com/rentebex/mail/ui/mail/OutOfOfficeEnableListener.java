/*
 * Applies the main out-of-office switch to the audience controls. Turning it on enables both
 * checkboxes and the external audience view, and enables each reply only if its checkbox is
 * checked. Turning it off unchecks the internal checkbox, disables all three controls and disables
 * both replies.
 */
package com.rentebex.mail.ui.mail;

import android.widget.CompoundButton;

class OutOfOfficeEnableListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeEnableListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            activity.internalCheckBox.setEnabled(true);
            if(activity.internalCheckBox.isChecked())
                activity.setInternalReplyEnabled(true);
            activity.externalCheckBox.setEnabled(true);
            if(activity.externalCheckBox.isChecked())
                activity.setExternalReplyEnabled(true);
            activity.externalAudienceView.setEnabled(true);
        } else
        {
            // Only the internal checkbox is unchecked here. The external checkbox keeps its state,
            // so switching back on restores the external reply when it was checked.
            activity.internalCheckBox.setChecked(false);
            activity.internalCheckBox.setEnabled(false);
            activity.setInternalReplyEnabled(false);
            activity.externalCheckBox.setEnabled(false);
            activity.externalAudienceView.setEnabled(false);
            activity.setExternalReplyEnabled(false);
        }
    }
}
