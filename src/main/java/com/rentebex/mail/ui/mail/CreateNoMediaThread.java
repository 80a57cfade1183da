/*
 * Makes the attachment storage directory and an empty .nomedia file in it on a background thread.
 * The work holds the settings handler's lock, the same lock DeleteNoMediaThread takes, so a create
 * and a delete never run at the same time.
 */
package com.rentebex.mail.ui.mail;

import android.util.Log;

import com.rentebex.mail.engine.AccountStore;

import java.io.File;
import java.io.IOException;

/**
 * Creates the .nomedia marker that keeps attachments out of the media scanner.
 */
class CreateNoMediaThread extends Thread {
	private final MiscSettingsHandler handler;

	CreateNoMediaThread(MiscSettingsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		synchronized (handler.lock) {
			try {
				// mkdirs returns false when the directory already exists; that return value is
				// ignored, and createNewFile does the same for an existing marker.
				new File(AccountStore.getStoragePath()).mkdirs();
				new File(AccountStore.getStoragePath(), ".nomedia").createNewFile();
			} catch (IOException e) {
				// A failure is only logged, so the marker may be missing afterwards.
				Log.w("CreateNoMediaThread", "could not create .nomedia", e);
			}
		}
	}
}
