/*
 * Handles the choice of a destination folder when moving mail. If the folder is a special type, or
 * is the folder given as FolderRowId in the launching intent, a warning dialog is shown and
 * nothing is returned. Otherwise the chosen row id and the shared-data bundle are set as an OK
 * result and the view finishes.
 */
package com.rentebex.mail.ui.treeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.FolderHelper;

class MoveFolderClickListener implements FolderClickListener {
  final MoveMailFolderTreeView owner;
  
  MoveFolderClickListener(MoveMailFolderTreeView owner) {
    this.owner = owner;
  }
  
  @Override
  public void onFolderClick(int row) {
    FolderEntry folder = (FolderEntry) owner.listView.getNodeAt(row);

    long moveMailRowId = owner.getIntent().getLongExtra(
        "FolderRowId", -1);
    boolean isWarning = false;
    // Without a FolderRowId extra the value is -1, so only the special-folder test can trigger the
    // warning.
    if ((!FolderHelper.isNotSpecialFolder(folder.folderType))
        || (folder.rowId == moveMailRowId)) {
      isWarning = true;
    }

    if (!isWarning) {
      Intent intent = new Intent();
      intent.putExtra("FolderRowId", folder.rowId);
      intent.putExtra("KEY_SHARED_DATA", owner.getIntent()
          .getBundleExtra("KEY_SHARED_DATA"));
      // When the view is embedded in a parent activity, the result is set on that parent. It is
      // also set on the view itself in every case.
      if (owner.getParent() == null) {
        owner.setResult(Activity.RESULT_OK, intent);
      } else {
        owner.getParent().setResult(Activity.RESULT_OK, intent);
      }
      owner.setResult(Activity.RESULT_OK, intent);
      owner.finish();
    } else {
      AlertDialog dialog = new AlertDialog.Builder(owner).setIcon(
          android.R.drawable.ic_dialog_alert).setPositiveButton(
          android.R.string.ok, null).setMessage(
          R.string.move_alert).create();
      dialog.show();
    }
  }
}
