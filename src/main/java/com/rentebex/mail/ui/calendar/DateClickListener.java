package com.rentebex.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;

/**
 * Picks the date of the start or end time. Moving the start moves the end with it, so the
 * event keeps its length.
 */
class DateClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    final EditEvent editEvent;
    final Time time;

    DateClickListener(EditEvent editEvent, Time time) {
        this.editEvent = editEvent;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // Time.month is 0-based like the picker's, so no conversion is needed.
        new DatePickerDialog(editEvent, this, time.year, time.month, time.monthDay).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        // Measured before the change, since setting the start date alters startTime itself.
        long length = editEvent.endTime.toMillis(true) - editEvent.startTime.toMillis(true);
        time.year = year;
        time.month = month;
        time.monthDay = monthDay;
        // normalize(true) ignores the DST flag and recomputes it from the new date.
        long millis = time.normalize(true);
        // Only a new start drags the end along; a new end leaves the start as it is. For example,
        // 9:00–10:00 moved to another day stays 9:00–10:00.
        if (time == editEvent.startTime) {
            editEvent.endTime.set(millis + length);
        }
        editEvent.updateDateTimeButtons();
    }
}
