/*
 * Handles a tap on a whole picker row the same way as a tap on its check box, by toggling that
 * position's selection.
 */
package com.rentebex.mail.ui.treeview;

class ContactPickerSelectListener implements FolderClickListener {

	final ContactPickerTreeView treeView; 
	
	ContactPickerSelectListener(ContactPickerTreeView treeView) {
		this.treeView = treeView;
	}
	
	@Override
	public void onFolderClick(int position) {
		treeView.toggleSelection(position);
	}

}
