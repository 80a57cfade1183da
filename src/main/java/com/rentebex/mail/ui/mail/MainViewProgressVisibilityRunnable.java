/*
 * Carries the pending-command result from MainViewProgressChecker onto the UI thread and sets
 * MainView's indeterminate progress visibility to it.
 */
package com.rentebex.mail.ui.mail;

class MainViewProgressVisibilityRunnable implements Runnable {
	final boolean visible;
	final MainViewProgressChecker checker;

	MainViewProgressVisibilityRunnable(MainViewProgressChecker checker, boolean visible) {
		this.checker = checker;
		this.visible = visible;
	}

	public void run() {
		this.checker.mainView.setProgressBarIndeterminateVisibility(this.visible);
	}
}
