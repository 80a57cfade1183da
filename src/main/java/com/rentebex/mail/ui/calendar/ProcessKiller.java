/*
 * When run, ends the whole current process by killing it through its own pid with
 * android.os.Process.
 */
package com.rentebex.mail.ui.calendar;

class ProcessKiller implements Runnable {

    final CalendarView calendarView;

    ProcessKiller(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
