package com.rentebex.mail.ui.calendar;

/**
 * What the shared calendar menu asks of the screen that shows it.
 */
interface CalendarController {
    long getSelectedTime();

    void goToToday();

    void goToDate();

    /**
     * Whether the event selected on the screen is all-day.
     */
    boolean isAllDay();
}
