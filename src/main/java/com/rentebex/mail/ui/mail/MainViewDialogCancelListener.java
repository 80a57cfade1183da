/*
 * Dialog button listener that cancels the clicked dialog whichever button was pressed, which also
 * fires any cancel listener set on it.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class MainViewDialogCancelListener implements DialogInterface.OnClickListener {
	final MainView mainView;

	MainViewDialogCancelListener(MainView mainView) {
		this.mainView = mainView;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
