/*
 * Relays folder sync broadcasts to the owning folder list activity. The started action turns its
 * syncing flag on and the failed or done action turns it off. A folder-changes action reloads the
 * folders only when the added, updated and deleted counts add up to more than zero.
 */
package com.rentebex.mail.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderRefreshReceiver extends BroadcastReceiver {
	FolderRefreshReceiver(FolderRefreshListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.rentebex.mail.intent.action.SYNC_FOLDERS_STARTED")) {
			FolderRefreshListActivity.setSyncingFolders(activity, true);
		} else if (action.equals("com.rentebex.mail.intent.action.SYNC_FOLDERS_FAILED") ||
				action.equals("com.rentebex.mail.intent.action.SYNC_FOLDERS_DONE")) {
			FolderRefreshListActivity.setSyncingFolders(activity, false);
		} else if ("com.rentebex.mail.intent.action.FOLDER_CHANGES_OCCURRED".equals(action)) {
			// Missing extras count as 0; e.g. 2 updated with none added or deleted gives n = 2,
			// which triggers a reload.
			int n = 0;
			n += intent.getIntExtra("nAddedFolders", 0);
			n += intent.getIntExtra("nUpdatedFolders", 0);
			n += intent.getIntExtra("nDeletedFolders", 0);
			if (n > 0) {
				activity.reloadFolders();
			}
		}
	}

	final FolderRefreshListActivity activity;
}
