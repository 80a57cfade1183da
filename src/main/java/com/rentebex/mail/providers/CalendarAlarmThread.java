/*
 * Background thread that opens the calendar provider's writable database and asks the provider to
 * update alarms for calendar folders outside the "none" folder. The reset flag given at
 * construction is passed through as a forced update. A null database ends the run without
 * updating, and an SQLException is logged rather than thrown, so the thread ends quietly on
 * failure.
 */
package com.rentebex.mail.providers;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

import com.rentebex.mail.provider.EasCalendarFolders;

class CalendarAlarmThread extends Thread {
    final EasCalendarsProvider provider;
    boolean forceUpdate = false;
    public CalendarAlarmThread(EasCalendarsProvider provider, boolean reset)
    {
        super();
        this.provider = provider;
        
        forceUpdate = reset;
    }

    @Override
    public void run()
    {
       try {
    	   Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		   SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
		    if(db ==null) return;	
		    
		    String noneId = EasCalendarFolders.getNoneId();
		    // calendar folders (kind 4) that are not under the "none" folder
		    StringBuffer selection = new StringBuffer()
		    .append("folder_id in ( ")
		    .append(" SELECT FOLDER_ID FROM folders")
		    .append(" WHERE parent_id <> '" + noneId + "'")		    
			.append(" AND ")
		    .append("folder_kind=4) ");

		    provider.updateAlarms(forceUpdate, db, provider.getContext(), selection.toString());
	   } catch (SQLException e) {
	       Log.e(EasCalendarsProvider.logTag, "runScheduleNextAlarm() failed", e);
	   }
    }
}
