/*
 * Runnable that writes a "Service started..." info entry with the given message appended. It
 * prints SQLite disk I/O and disk-full errors instead of letting them escape run.
 */
package com.rentebex.mail.engine;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.rentebex.mail.provider.EventLog;

class StartedLogTask implements Runnable {

	final SyncEngineService service;
	final String message;

	StartedLogTask(final SyncEngineService service, final String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			EventLog.logInfo(service, SyncEngineService.TAG, "Service started... " + message);
		} catch (SQLiteDiskIOException ex) {
			ex.printStackTrace();
		} catch (SQLiteFullException ex) {
			ex.printStackTrace();
		}
	}

}
