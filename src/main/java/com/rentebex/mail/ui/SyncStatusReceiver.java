/*
 * Translates the app's sync broadcasts into calls on the sync activity. Folder initialization
 * turns the syncing indicator on with the folder's id and kind, resync events go to their own
 * callbacks, and item sync or ping endings finish the sync. After every action, including
 * unrecognized ones, the activity refreshes its views.
 */
package com.rentebex.mail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncStatusReceiver extends BroadcastReceiver {
    final SyncActivity activity;

    SyncStatusReceiver(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.rentebex.mail.intent.action.INITIALIZE_FOLDER_STARTED")) {
            // Missing extras default to -1, the same value passed elsewhere in this method when no
            // folder is involved.
            long folderRowId = intent.getLongExtra("FolderRowId", -1);
            int folderKind = intent.getIntExtra("FolderKind", -1);
            this.activity.setSyncing(true, folderRowId, folderKind);
        } else if (action.equals("com.rentebex.mail.intent.action.RESYNC_STARTED")) {
            this.activity.onResyncStarted(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.RESYNC_DONE")) {
            this.activity.onResyncDone(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.RESYNC_FAILED")) {
            this.activity.onResyncFailed(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED")) {
            // Starting an item sync clears the folder-specific syncing state instead of setting
            // it.
            this.activity.setSyncing(false, -1L, -1);
        } else if (action.equals("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED") || action.equals("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE")) {
            // A finished or failed item sync both ends the sync and turns the syncing indicator
            // off.
            this.activity.onSyncEnded();
            this.activity.setSyncing(false, -1L, -1);
        } else if (action.equals("com.rentebex.mail.intent.action.PING_FAILED")) {
            // A failed ping ends the sync but does not change the syncing indicator.
            this.activity.onSyncEnded();
        } else if (action.equals("com.rentebex.mail.intent.action.LICENSED")) {
            this.activity.licensed = true;
        } else {
            // Any other action turns syncing off.
            this.activity.setSyncing(false, -1L, -1);
        }
        this.activity.refreshViews();
    }
}
