/*
 * When the dialog button is pressed, opens the system sync settings screen through the platform's
 * SYNC_SETTINGS action. No dialog or activity state is changed.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;
import android.content.Intent;

class SyncSettingsOpenListener implements DialogInterface.OnClickListener {
    final SyncActivity activity;

    SyncSettingsOpenListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        Intent settingsIntent4Sync = new Intent("android.settings.SYNC_SETTINGS");
        this.activity.startActivity(settingsIntent4Sync);
    }
}
