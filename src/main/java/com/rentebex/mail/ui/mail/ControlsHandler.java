/*
 * Handler that turns messages into animated visibility changes on its AutoHideButton: what 2 shows
 * it, what 1 hides it, and any other what is ignored.
 */
package com.rentebex.mail.ui.mail;

import android.os.Handler;
import android.os.Message;

class ControlsHandler extends Handler {
	final AutoHideButton owner;

	ControlsHandler(AutoHideButton autoHide) {
		super();
		owner = autoHide;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: // show
			owner.setControlsShown(true, true);
			break;
		case 1: // hide
			owner.setControlsShown(false, true);
			break;
		}
	}
}
