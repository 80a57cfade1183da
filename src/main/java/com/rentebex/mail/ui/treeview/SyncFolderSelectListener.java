/*
 * Treats a tap anywhere on a sync folder row like a tap on its check box, toggling sync at that
 * position.
 */
package com.rentebex.mail.ui.treeview;

class SyncFolderSelectListener implements FolderClickListener {

	final SyncFolderTreeView treeView; 
	
	SyncFolderSelectListener(SyncFolderTreeView treeView) {
		this.treeView = treeView;
	}
	
	@Override
	public void onFolderClick(int position) {
		treeView.toggleSync(position);
	}

}
