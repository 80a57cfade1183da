package com.rentebex.mail.ui.calendar;

import android.content.DialogInterface;

/**
 * Closes the dialog of the until-before-start error; the editor stays open.
 */
class UntilErrorOkListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;

    UntilErrorOkListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses, so the user can pick a later until date and save.
        dialog.dismiss();
    }
}
