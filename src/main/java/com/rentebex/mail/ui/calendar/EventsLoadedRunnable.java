/*
 * Installs a newly loaded event list on the calendar view when run, then sets its ready and redraw
 * flags, rebuilds the layout, notifies the activity and invalidates the view.
 */
package com.rentebex.mail.ui.calendar;

import java.util.ArrayList;

class EventsLoadedRunnable implements Runnable {

    final CalendarView calendarView;
    final ArrayList events;

    EventsLoadedRunnable(CalendarView calendarView, ArrayList events) {
        this.calendarView = calendarView;
        this.events = events;
    }

    @Override
    public void run() {
        calendarView.events = events;
        calendarView.dataReady = true;
        calendarView.eventsReady = true;
        calendarView.redrawNeeded = true;
        // The layout is rebuilt only after the list and flags are set, so it works from the new
        // events.
        calendarView.rebuildLayout();

        calendarView.activity.onEventsLoaded();
        calendarView.invalidate();
    }
}
