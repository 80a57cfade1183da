package com.rentebex.mail.ui.calendar;

import android.content.DialogInterface;

/**
 * Closes the dialog of the end-before-start error; the editor stays open.
 */
class RangeErrorOkListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;

    RangeErrorOkListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses, so the user can correct the end time and save again.
        dialog.dismiss();
    }
}
