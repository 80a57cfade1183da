/*
 * Runnable that writes a "Service created" info entry to the event log. It prints and swallows
 * SQLite disk I/O and disk-full errors, so a failed log write does not escape run.
 */
package com.rentebex.mail.engine;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.rentebex.mail.provider.EventLog;

class CreatedLogTask implements Runnable {

	final SyncEngineService service;

	CreatedLogTask(final SyncEngineService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			EventLog.logInfo(service, SyncEngineService.TAG, "Service created - " + SyncEngineService.TAG);
		} catch (SQLiteDiskIOException ex) {
			ex.printStackTrace();
		} catch (SQLiteFullException ex) {
			ex.printStackTrace();
		}
	}

}
