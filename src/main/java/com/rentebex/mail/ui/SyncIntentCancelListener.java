package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * When the error dialog is cancelled, drops the activity's current intent and clears its
 * errorDialog field. This is the same cleanup the dialog's button listener performs.
 */
class SyncIntentCancelListener implements DialogInterface.OnCancelListener {
    final SyncActivity activity;

    SyncIntentCancelListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        this.activity.setIntent(null);
        this.activity.errorDialog = null;
    }
}
