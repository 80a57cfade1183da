package com.rentebex.mail.ui.calendar;

import android.content.DialogInterface;

/**
 * Closes the dialog of a recurrence error; the editor stays open.
 */
class ErrorOkListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;

    ErrorOkListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses, so the user can correct the rule and save again.
        dialog.dismiss();
    }
}
