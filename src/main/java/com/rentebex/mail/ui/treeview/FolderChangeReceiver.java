/*
 * Reacts to folder broadcasts on behalf of a FolderTreeUI. A sync-started action shows the
 * progress indicator. A folder-changes action reloads and redraws the list when at least one
 * folder was added, updated or deleted. Any other action hides the progress indicator.
 */
package com.rentebex.mail.ui.treeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderChangeReceiver extends BroadcastReceiver {
  final FolderTreeUI owner;
  
  FolderChangeReceiver(FolderTreeUI owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context ctx, Intent intent) {
    String action = intent.getAction();
    if (action.equals("com.rentebex.mail.intent.action.SYNC_FOLDERS_STARTED")) {
      owner.setProgressVisible(true);
    } else if ("com.rentebex.mail.intent.action.FOLDER_CHANGES_OCCURRED".equals(action)) {
      final int nAdded = intent.getIntExtra("nAddedFolders",
          0);
      final int nUpdated = intent.getIntExtra(
          "nUpdatedFolders", 0);
      final int nRemoved = intent.getIntExtra(
          "nDeletedFolders", 0);
      final int nChanged = nAdded + nUpdated + nRemoved;

      // Missing extras count as 0, so a broadcast without counts changes nothing. loadFolders runs
      // before refreshList so that the list is redrawn from the freshly loaded folders.
      if (nChanged > 0) {
        owner.loadFolders();
        owner.refreshList();
      }
    } else {
      owner.setProgressVisible(false);
    }
  }
}
