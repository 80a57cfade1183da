package com.rentebex.mail.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles the error dialog's button. For request code 401 it first opens the account editing
 * screen, and in every case it clears the activity's intent and errorDialog field.
 */
class SyncIntentDialogListener implements DialogInterface.OnClickListener {
    final SyncActivity activity;
    final int requestCode;

    SyncIntentDialogListener(SyncActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // 401 is the only code that opens another screen. Any other code just closes the error.
        if (this.requestCode == 401) {
            Intent intent = new Intent(this.activity, EditAccountActivity.class);
            this.activity.startActivity(intent);
        }
        // Matches the cancel path, so closing the dialog either way leaves the activity without an
        // intent.
        this.activity.setIntent(null);
        this.activity.errorDialog = null;
    }
}
