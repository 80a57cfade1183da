/*
 * Background-priority thread that has the calendar provider check for a time zone change on its
 * writable database. If that check throws an SQLException, the thread logs it and falls back to
 * resetting the calendar cache, logging again if the reset also fails.
 */
package com.rentebex.mail.providers;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

class TimezoneUpdateThread extends Thread {
	final EasCalendarsProvider provider;

	public TimezoneUpdateThread(EasCalendarsProvider provider) {
        super();
        this.provider = provider;
    }
   
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
        // This open sits outside the try, so an SQLException raised while opening is not caught
        // here.
        SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
        if(db == null) return;
        try {
	        provider.checkTimeZoneChange(db, provider.getContext(), null);
        } catch (SQLException e) {
            Log.e(EasCalendarsProvider.logTag, "doUpdateTimezoneDependentFields() failed", e);
            try {
            	provider.resetCalendarCache(db);
            } catch (SQLException e2) {
                Log.e(EasCalendarsProvider.logTag, "clearInstanceRange() also failed: " + e2);
            }
        }
	}
}
