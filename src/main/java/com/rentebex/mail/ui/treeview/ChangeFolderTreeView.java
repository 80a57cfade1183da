package com.rentebex.mail.ui.treeview;

import android.os.Bundle;

import com.rentebex.mail.R;

/**
 * The mail folder tree with unread badges; a tapped folder opens in the mail list.
 */
public class ChangeFolderTreeView extends MoveMailFolderTreeView {
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setTitle(R.string.menu_folders);
		// Set after super.onCreate, which must have created listView; these listeners open the
		// folder instead of moving mail.
		listView.setOnFolderClickListener(new FolderSelectListener(this));
		listView.setOnSelectionListener(new FolderBadgeBinder(this));
	}
}
