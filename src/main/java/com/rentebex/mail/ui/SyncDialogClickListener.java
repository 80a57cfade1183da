package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * Any button press on the activity's message dialog only sets the activity's messageDialog field
 * to null.
 */
class SyncDialogClickListener implements DialogInterface.OnClickListener {
    final SyncActivity activity;

    SyncDialogClickListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.messageDialog = null;
    }
}
