package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * A dialog listener.
 *
 */
class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final Gal gal;

    CancelDialogListener(Gal paramGal) {
        this.gal = paramGal;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
