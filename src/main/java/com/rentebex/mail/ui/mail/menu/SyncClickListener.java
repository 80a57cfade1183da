/*
 * OK-button listener for the sync-disabled prompt. It enables sync for folder kind 2 through the
 * content resolver, then starts the SYNC_ITEMS service for that kind. Unlike syncFolder, it sends
 * no RunImmediately or FolderRowId extra.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.mail.provider.FolderKindColumns;

class SyncClickListener implements DialogInterface.OnClickListener {
    final MailActionHandler owner;

    SyncClickListener(MailActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FolderKindColumns
                .setSyncEnabled(owner.activity.getContentResolver(), 2, true);
        final Intent sync = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
        sync.putExtra("FolderKind", 2);
        owner.activity.startService(sync.setPackage(owner.activity.getPackageName()));
    }
}
