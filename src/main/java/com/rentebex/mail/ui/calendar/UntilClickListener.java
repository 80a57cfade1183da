/*
 * Opens a date picker at the until Time's year, month and day; the chosen date goes to
 * EditEventDateSetListener along with the clicked view.
 */
package com.rentebex.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

/**
 * Picks the until date of the repeat rule.
 */
class UntilClickListener implements View.OnClickListener {
    final EditEvent editEvent;
    final Time time;

    UntilClickListener(EditEvent editEvent, Time time) {
        this.editEvent = editEvent;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // Time.month is 0-based, as DatePickerDialog expects.
        new DatePickerDialog(editEvent, new EditEventDateSetListener(editEvent, v), time.year, time.month,
                time.monthDay).show();
    }
}
