/*
 * Handles any dialog button, whichever was pressed, by reopening the owner's response choices with
 * both flags false and index -1.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MeetingEventActions owner;

    CancelClickListener(MeetingEventActions owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showResponseChoices(false, false, -1);
    }
}
