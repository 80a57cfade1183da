/*
 * Handles a dialog button press by passing the owner's eventIndex, as set by SelectionListener, to
 * showResponseChoices with both flags false; it does nothing while the index is -1.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.content.DialogInterface;

class ApplySelectionListener implements DialogInterface.OnClickListener {
    final MeetingEventActions owner;

    ApplySelectionListener(MeetingEventActions owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.eventIndex == -1) {
            return;
        }
        owner.showResponseChoices(false, false, owner.eventIndex);
    }
}
