/*
 * Handles message 101 posted by checkAccount. While the controller is unbound, it binds and
 * re-posts the message with arg1 counting the tries from 0. Once the controller is bound, it
 * starts a SyncTask on a new thread.
 */
package com.rentebex.mail.engine.authenticator;

import android.os.Handler;
import android.os.Message;

class SyncManagerHandler extends Handler {
	final EasSyncManagerService service;

	SyncManagerHandler(EasSyncManagerService syncManagerService) {
		service = syncManagerService;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 101:
			if (service.syncController == null) {
				service.bindController();
				// Retry once a second, at most ten times, until the controller is bound
				if (message.arg1 < 10)
					sendMessageDelayed(
							obtainMessage(101,
									message.arg1 + 1, 0), 1000L);
				break;
			} else {
				Thread thread = new Thread(new SyncTask(this));
				thread.start();
				break;
			}
		default:
			break;
		}
		super.handleMessage(message);
	}

}
