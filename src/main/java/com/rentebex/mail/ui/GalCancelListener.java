package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * A dialog cancel listener.
 *
 */
class GalCancelListener implements DialogInterface.OnCancelListener {
    final Gal gal;

    GalCancelListener(Gal paramGal) {
        this.gal = paramGal;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        gal.searchTask.cancel(); // cancel operation
        this.gal.showDialog(2);
    }
}
