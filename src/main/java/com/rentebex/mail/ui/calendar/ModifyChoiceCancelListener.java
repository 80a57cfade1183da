package com.rentebex.mail.ui.calendar;

import android.content.DialogInterface;

/**
 * Closes the dialog of the modify choice; nothing is saved; the editor stays open.
 */
class ModifyChoiceCancelListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;

    ModifyChoiceCancelListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses; the modify mode and the event stay as they were.
        dialog.dismiss();
    }
}
