/*
 * Sets MainView's title from the item text and count according to viewMode. Modes 0 and 1 use the
 * item_count_title format, and mode 2 uses edit_title. Any other mode leaves the title unchanged.
 */
package com.rentebex.mail.ui.mail;

import com.rentebex.mail.R;

class MainViewTitleUpdater implements Runnable {
	final int itemCount;
	final String itemText;
	final MainView mainView;

	MainViewTitleUpdater(MainView mainView, String itemText, int itemCount) {
		this.mainView = mainView;
		this.itemText = itemText;
		this.itemCount = itemCount;
	}

	public void run() {
		if (this.mainView.viewMode == 0) {
			// The text fills the format's first argument and the count its second. For example,
			// text Inbox and count 12 are passed in that order.
			this.mainView.setTitle(this.mainView.getResources().getString(R.string.item_count_title, new Object[] { this.itemText, Integer.valueOf(this.itemCount) }));
            return;
        } else if (this.mainView.viewMode == 2) {
			this.mainView.setTitle(this.mainView.getString(R.string.edit_title, new Object[]{ this.itemText, Integer.valueOf(this.itemCount) }));
			return;
		} else if (this.mainView.viewMode == 1) {
			this.mainView.setTitle(this.mainView.getResources().getString(R.string.item_count_title, new Object[] { this.itemText, Integer.valueOf(this.itemCount) }));
			return;
		}
	}
}
