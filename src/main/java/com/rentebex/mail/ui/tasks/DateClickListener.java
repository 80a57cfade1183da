/*
 * Opens a DatePickerDialog preset to a stored date when a date field is tapped. The chosen date
 * goes to a DateSetListener bound to the tapped view.
 */
package com.rentebex.mail.ui.tasks;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Date;

/**
 * Listener for starting the date Dialog when a date field is pressed.
 *
 */
class DateClickListener implements View.OnClickListener {
    final TasksEditActivity activity;
    private Date date;

    public DateClickListener(TasksEditActivity activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void onClick(View view) {
        // Date.getYear counts from 1900, so 1900 is added back; getMonth is zero-based, which is
        // what the picker expects.
        new DatePickerDialog(activity,
                new DateSetListener(activity, view),
                date.getYear() + 1900,
                date.getMonth(),
                date.getDate()).show();
    }
}
