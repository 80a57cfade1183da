/*
 * Opens the tapped folder by passing its row id to UiUtils.openFolder with the constant 2, then
 * closes this tree view with finish().
 */
package com.rentebex.mail.ui.treeview;

import com.rentebex.mail.ui.UiUtils;

class FolderSelectListener implements FolderClickListener {

	final ChangeFolderTreeView view; 
	
	FolderSelectListener(ChangeFolderTreeView view) {
		this.view = view;
	}
	
	@Override
	public void onFolderClick(int position) {
		FolderEntry item = (FolderEntry) view.listView.getNodeAt(position);
		UiUtils.openFolder(view, 2, item.rowId);
		view.finish();

	}

}
