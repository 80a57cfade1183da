/*
 * Handles a tap on a destination folder when moving mail. A special folder, or the folder named by
 * the launching intent's FolderRowId extra, only raises an alert. For any other folder, its row id
 * and the caller's shared data bundle are returned as an OK result, and the screen closes.
 */
package com.rentebex.mail.ui.treeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.FolderHelper;

class MoveFolderSelectListener implements FolderClickListener {

	final MoveMailFolderFavoriteView treeView; 
	
	MoveFolderSelectListener(MoveMailFolderFavoriteView treeView) {
		this.treeView = treeView;
	}

	@Override
	public void onFolderClick(int position) {
		FolderEntry item = (FolderEntry) treeView.listView.getNodeAt(position);
    	Intent currentintent = treeView.getIntent();
    	// When the FolderRowId extra is missing, -1 is compared against the tapped folder's row id
    	// instead.
    	long refer = currentintent.getLongExtra("FolderRowId", -1L);
    	
		if (!FolderHelper.isNotSpecialFolder(item.folderType)
				|| item.rowId == refer) {
			new AlertDialog.Builder(treeView)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.ok, null)
				.setMessage(R.string.move_alert).create().show();
		} else {
			
			// 選択したフォルダを呼び出し元に返す
			Intent data = new Intent();
			data.putExtra("FolderRowId", item.rowId);
			// The KEY_SHARED_DATA bundle is passed from the incoming intent back to the caller
			// without changes.
			data.putExtra("KEY_SHARED_DATA",
					treeView.getIntent().getBundleExtra("KEY_SHARED_DATA"));

			// When this screen sits inside a parent activity, the result is also set on that
			// parent.
			if (treeView.getParent() == null) {
				treeView.setResult(Activity.RESULT_OK, data);
			} else {
				treeView.getParent().setResult(Activity.RESULT_OK, data);
			}
			treeView.setResult(Activity.RESULT_OK, data);
			treeView.finish();
		}
		
	}

}
