/*
 * Handles confirmation of a full resync. It replaces any progress dialog stored on the activity
 * with a fresh one that cannot be cancelled, then asks the app's service to resync everything.
 */
package com.rentebex.mail.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.mail.R;

class FullResyncListener implements DialogInterface.OnClickListener {
    final SyncActivity activity;

    FullResyncListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing the earlier dialog first keeps a single progress dialog on screen and avoids
        // losing the reference to one that is still showing.
        if (this.activity.resyncDialog != null) {
            this.activity.resyncDialog.dismiss();
            this.activity.resyncDialog = null;
        }
        this.activity.resyncDialog = new ProgressDialog(this.activity);
        this.activity.resyncDialog.setCancelable(false);
        this.activity.resyncDialog.setMessage(this.activity.getString(R.string.resyncing));
        this.activity.resyncDialog.show();
        // setPackage restricts the intent to this app's own service. The progress dialog is not
        // dismissed here.
        this.activity.startService(new Intent("com.rentebex.mail.intent.action.FULL_RESYNC").setPackage(this.activity.getPackageName()));
    }
}
