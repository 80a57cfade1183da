/*
 * Handles the sync confirmation dialog: it enables sync for folder kind 2, starts this app's sync
 * service for that kind, and then calls proceed and updateState on the composer.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.mail.provider.FolderKindColumns;

class SyncConfirmListener implements DialogInterface.OnClickListener{
	SyncConfirmListener(Composer composer) {
		this.composer = composer;
	}

	final Composer composer;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		composer.pendingAction = -1;
		FolderKindColumns.setSyncEnabled(composer.getContentResolver(), 2, true);
		Intent intent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
		intent.putExtra("FolderKind", 2);
		composer.startService(intent.setPackage(composer.getPackageName()));
		composer.proceed();
		composer.updateState();
		// The awaiting flag is cleared only after proceed and updateState have run.
		composer.awaitingSyncConfirm = false;
	}
}
