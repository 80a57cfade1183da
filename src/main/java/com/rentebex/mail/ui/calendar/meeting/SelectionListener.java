/*
 * Stores the tapped item's position in the owner's eventIndex and does nothing else;
 * ApplySelectionListener acts on it later.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.content.DialogInterface;

class SelectionListener implements DialogInterface.OnClickListener {
    final MeetingEventActions owner;

    SelectionListener(MeetingEventActions owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.eventIndex = which;
    }
}
