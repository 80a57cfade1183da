package com.rentebex.mail.ui.calendar;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.TimePicker;

/**
 * Picks the time of day of the start or end time. Moving the start moves the end with it, so
 * the event keeps its length.
 */
class TimeClickListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    final EditEvent editEvent;
    final Time time;

    TimeClickListener(EditEvent editEvent, Time time) {
        this.editEvent = editEvent;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(editEvent, this, time.hour, time.minute, DateFormat.is24HourFormat(editEvent)).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The length is taken before the change. Example: start 10:00, end 11:00; moving the start
        // to 14:30 gives an end of 15:30.
        long length = editEvent.endTime.toMillis(true) - editEvent.startTime.toMillis(true);
        time.hour = hourOfDay;
        time.minute = minute;
        long millis = time.normalize(true);
        // Identity check on the Time object; changing the end never moves the start.
        if (time == editEvent.startTime) {
            editEvent.endTime.set(millis + length);
        }
        editEvent.updateDateTimeButtons();
    }
}
