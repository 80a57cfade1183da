package com.rentebex.mail.ui.tasks;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

/**
 * Listener for when the user chooses a time in a TimePickerDialog and presses select.
 *
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TasksEditActivity activity;
    View view;

    public TimeSetListener(TasksEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.reminderDate.setHours(hourOfDay);
        activity.reminderDate.setMinutes(minute);
        activity.reminderDate.setSeconds(0);
        activity.updateDateButtons();
    }
}
