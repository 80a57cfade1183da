/*
 * Runs the pending-command query on the content resolver with argument 2 inside run(). It then
 * posts the boolean result to the UI thread, where MainViewProgressVisibilityRunnable applies it.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;

import com.rentebex.mail.provider.FolderHelper;

class MainViewProgressChecker implements Runnable {
	final MainView mainView;

	MainViewProgressChecker(MainView mainView) {
		this.mainView = mainView;
	}

	public void run() {
		ContentResolver resolver = this.mainView.getContentResolver();

		MainViewProgressVisibilityRunnable runnable = new MainViewProgressVisibilityRunnable(this, FolderHelper.hasPendingCommands(resolver, 2));
		this.mainView.runOnUiThread(runnable);
	}
}
