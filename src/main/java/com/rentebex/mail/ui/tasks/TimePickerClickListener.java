/*
 * On a click, a time picker opens, and the chosen time is handed to a TimeSetListener together
 * with the activity and the view that was clicked.
 */
package com.rentebex.mail.ui.tasks;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Date;

/**
 * Opens a 24-hour time picker seeded from the reminder date.
 */
class TimePickerClickListener implements View.OnClickListener {
    final TasksEditActivity activity;
    private final Date date;

    TimePickerClickListener(TasksEditActivity activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        // Date.getHours and getMinutes read the time in the device's default time zone.
        new TimePickerDialog(activity, new TimeSetListener(activity, v),
                date.getHours(), date.getMinutes(), true).show();
    }
}
