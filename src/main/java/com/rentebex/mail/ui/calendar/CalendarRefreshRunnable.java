/*
 * Makes the calendar view reload its events when run, so a reload can be posted to a handler.
 */
package com.rentebex.mail.ui.calendar;

class CalendarRefreshRunnable implements Runnable {

    final CalendarView calendarView;

    CalendarRefreshRunnable(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void run() {
        calendarView.reloadEvents();
    }
}
