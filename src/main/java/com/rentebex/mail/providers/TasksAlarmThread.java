/*
 * Background-priority thread that opens the tasks provider's writable database and has the
 * provider schedule the next alarm; a null database ends the run, and an SQLException is logged
 * rather than thrown.
 */
package com.rentebex.mail.providers;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

class TasksAlarmThread extends Thread {
    final EasTasksProvider provider;

    public TasksAlarmThread(EasTasksProvider provider)
    {
        super();
        this.provider = provider;
    }

    @Override
    public void run()
    {
       try {
    	   Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		   SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
		    if(db ==null) return;

		   provider.runScheduleNextAlarm(db, provider.getContext());
	   } catch (SQLException e) {
	       Log.e(EasTasksProvider.logTag, "runScheduleNextAlarm() failed", e);
	   }
    }
}
