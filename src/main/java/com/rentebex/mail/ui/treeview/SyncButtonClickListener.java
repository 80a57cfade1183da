/*
 * Relays a tap on a sync folder row's star toggle button to the tree view's toggleStar, for the
 * row position captured at creation.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;

class SyncButtonClickListener implements View.OnClickListener {

	final SyncFolderBinder binder;
	final int position;

	SyncButtonClickListener(SyncFolderBinder binder, int position) {
		this.binder = binder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		binder.treeView.toggleStar(position);
	}
	
}
