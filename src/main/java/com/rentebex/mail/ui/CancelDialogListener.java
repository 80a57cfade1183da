/*
 * Dialog button listener that cancels the clicked dialog, which also runs any cancel listener set
 * on that dialog.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * A dialog listener.
 *
 */
class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final Gal gal;

    CancelDialogListener(Gal gal) {
        this.gal = gal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
