package com.rentebex.mail.ui.mail;

import com.rentebex.mail.engine.AccountStore;

import java.io.File;

/**
 * Deletes the .nomedia marker, so the media scanner sees attachments again.
 */
class DeleteNoMediaThread extends Thread {
	private final MiscSettingsHandler handler;

	DeleteNoMediaThread(MiscSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Same lock as CreateNoMediaThread. A missing marker just makes delete return false.
		synchronized (handler.lock) {
			new File(AccountStore.getStoragePath(), ".nomedia").delete();
		}
	}
}
