/*
 * Handles a tap on a dialog item, using one event index and two flags fixed at construction. It
 * prepares the owner's responder, sets the recipient derived from the owner's title, acts on the
 * tapped position and then calls the listener's onDone.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {

    final MeetingEventActions owner;
    final boolean notifyOrganizer;
    final int index;
    final boolean updateSeries;

    OptionClickListener(MeetingEventActions owner, int index, boolean notifyOrganizer,
            boolean updateSeries) {
        this.owner = owner;
        this.index = index;
        this.notifyOrganizer = notifyOrganizer;
        this.updateSeries = updateSeries;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.responder.prepare(index, notifyOrganizer, updateSeries);
        owner.responder.setRecipient(owner.responder.resolveRecipient(owner.title));
        // Position 0 sends at once, 1 opens editing with the owner's variant, and any other
        // position skips sending.
        if (which == 0) {
            owner.responder.sendNow();
        } else if (which == 1) {
            owner.responder.editBeforeSending(owner.variant);
        } else {
            owner.responder.skipSending();
        }
        owner.listener.onDone();
    }

}
