package com.rentebex.mail.ui.treeview;

import android.os.Bundle;

import com.rentebex.mail.R;

/**
 * The starred mail folders with unread badges; a tapped folder opens in the mail list.
 */
public class ChangeFolderFavoriteView extends MoveMailFolderFavoriteView {
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setTitle(R.string.menu_folders);
		// Set after super.onCreate, which must have created listView; these listeners open the
		// folder instead of moving mail.
		listView.setOnFolderClickListener(new FavoriteFolderClickListener(this));
		listView.setOnSelectionListener(new FavoriteRowBinder(this));
	}
}
