/*
 * Updates the task editor's start, reminder or due date when a date is picked, choosing which by
 * the button the listener was built for. Each date gets the picked year, month and day, and the
 * editor's buttons are refreshed afterwards. The due date is never left before the start date: it
 * is moved up to the start date, with an error dialog when the due date itself was picked too
 * early.
 */
package com.rentebex.mail.ui.tasks;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

/**
 * Listener for when the user sets the date in the DatePickerDialog and presses OK.
 *
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final TasksEditActivity activity;
    /**
     * The button that opened the picker, compared by reference in onDateSet to choose which date
     * to change.
     */
    View view;

    public DateSetListener(TasksEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (this.view == activity.startDateButton) {
            // Setting the day to 1 before the year and month means a current day such as 31 cannot
            // roll a shorter month into the next one; the picked day is set last.
            activity.startDate.setDate(1);
            // The year is stored as years since 1900, so the picked year is reduced by 1900; the
            // month is passed on as the picker gives it.
            activity.startDate.setYear(year - 1900);
            activity.startDate.setMonth(month);
            activity.startDate.setDate(day);
            // Picking a start date after the due date moves the due date up to it, with no error
            // shown.
            if (activity.dueDate.before(activity.startDate)) {
                activity.dueDate.setDate(1);
                activity.dueDate.setYear(activity.startDate.getYear());
                activity.dueDate.setMonth(activity.startDate.getMonth());
                activity.dueDate.setDate(activity.startDate.getDate());
            }
        } else if (this.view == activity.reminderDateButton) {
            activity.reminderDate.setDate(1);
            activity.reminderDate.setYear(year - 1900);
            activity.reminderDate.setMonth(month);
            activity.reminderDate.setDate(day);
        } else {
            activity.dueDate.setDate(1);
            activity.dueDate.setYear(year - 1900);
            activity.dueDate.setMonth(month);
            activity.dueDate.setDate(day);
            if (activity.dueDate.before(activity.startDate)) {
                activity.showErrorDialog(0);
                activity.dueDate.setDate(1);
                activity.dueDate.setYear(activity.startDate.getYear());
                activity.dueDate.setMonth(activity.startDate.getMonth());
                activity.dueDate.setDate(activity.startDate.getDate());
            }
        }
        activity.updateDateButtons();
    }
}
