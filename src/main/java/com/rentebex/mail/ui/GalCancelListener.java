/*
 * When the dialog is cancelled, this stops the GAL search task stored on the activity and shows
 * its dialog 2. searchTask must already be set when this runs.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * A dialog cancel listener.
 *
 */
class GalCancelListener implements DialogInterface.OnCancelListener {
    final Gal gal;

    GalCancelListener(Gal gal) {
        this.gal = gal;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        gal.searchTask.cancel(); // cancel operation
        this.gal.showDialog(2);
    }
}
