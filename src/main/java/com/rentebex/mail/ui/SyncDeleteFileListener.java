/*
 * On confirmation, deletes a named file from the activity's private storage, resets the update
 * state, clears the message dialog field and restarts the updater for the given account and file.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class SyncDeleteFileListener implements DialogInterface.OnClickListener {
    final String accountName;
    final SyncActivity activity;
    final String fileName;

    SyncDeleteFileListener(SyncActivity activity, String fileName, String accountName) {
        this.activity = activity;
        this.fileName = fileName;
        this.accountName = accountName;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Activity.deleteFile returns false when the file is absent, and that result is ignored
        // here.
        this.activity.deleteFile(this.fileName);
        this.activity.resetUpdateState();
        this.activity.messageDialog = null;
        // Runs last, after the old file and update state are cleared.
        this.activity.updater.start(this.accountName, null, this.fileName);
    }
}
