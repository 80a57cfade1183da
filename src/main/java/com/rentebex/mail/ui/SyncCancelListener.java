/*
 * When the activity's message dialog is cancelled, for example with the back key, sets the
 * activity's messageDialog field to null.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnCancelListener {
    final SyncActivity activity;

    SyncCancelListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        this.activity.messageDialog = null;
    }
}
