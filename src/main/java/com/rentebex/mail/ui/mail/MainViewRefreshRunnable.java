/*
 * Reloads MainView's data through its content resolver. Only after reloadData returns does it post
 * a HolderRefreshRunnable to the UI thread.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;

class MainViewRefreshRunnable implements Runnable {
	final MainView mainView;

	MainViewRefreshRunnable(MainView mainView) {
		this.mainView = mainView;
	}

	public void run() {
		ContentResolver resolver = this.mainView.getContentResolver();
		this.mainView.reloadData(resolver);
		this.mainView.runOnUiThread(new HolderRefreshRunnable(this));
	}
}
