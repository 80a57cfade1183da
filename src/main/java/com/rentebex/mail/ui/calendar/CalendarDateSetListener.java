/*
 * Moves the calendar activity to the date picked in a date picker dialog.
 */
package com.rentebex.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class CalendarDateSetListener implements DatePickerDialog.OnDateSetListener {

    final CalendarActivity activity;

    CalendarDateSetListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        String timeValue = String.valueOf(month + 1) + " /" + String.valueOf(monthDay) + " /" + String.valueOf(year);
        Calendar date = Calendar.getInstance();
        // Only the date fields are set, so the hour, minute and second stay those of the current
        // moment from getInstance. The month is zero-based in both DatePicker and Calendar.
        date.set(year, month, monthDay);

        activity.goToTime(date.getTimeInMillis());
    }
}
