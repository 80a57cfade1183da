/*
 * Applies a date picked in a DatePickerDialog to the activity's start or end Date, chosen by
 * whether the anchor is the start date view. A new start drags the end onto the start's day when
 * the end would fall before it. A new end is kept no earlier than the start and not in the past,
 * and any correction is reported through showEndMovedToast with type -2 or -1. The activity's date
 * views are refreshed after every pick.
 */
package com.rentebex.mail.ui.mail;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

class OutOfOfficeDateListener implements DatePickerDialog.OnDateSetListener {

    final OutOfOfficeActivity activity;
    /**
     * Compared by identity with the activity's startDateView. Any other view means the end date is
     * being edited.
     */
    View anchorView;

    public OutOfOfficeDateListener(OutOfOfficeActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (this.anchorView == this.activity.startDateView) {
            // Date.setYear takes years since 1900; monthOfYear from DatePicker is 0-based like
            // Date.setMonth. The day is first set to 1 (here and below) so that setYear/setMonth
            // cannot roll a 31st into the next month.
            this.activity.startDate.setDate(1);
            this.activity.startDate.setYear(year - 1900);
            this.activity.startDate.setMonth(monthOfYear);
            this.activity.startDate.setDate(dayOfMonth);

            // Copies only the year, month and day from the start; the end keeps its own time of
            // day.
            if (this.activity.endDate.before(this.activity.startDate)) {
                this.activity.endDate.setDate(1);
                this.activity.endDate.setYear(this.activity.startDate.getYear());
                this.activity.endDate.setMonth(this.activity.startDate.getMonth());
                this.activity.endDate.setDate(this.activity.startDate.getDate());
            }
        } else {
            this.activity.endDate.setDate(1);
            this.activity.endDate.setYear(year - 1900);
            this.activity.endDate.setMonth(monthOfYear);
            this.activity.endDate.setDate(dayOfMonth);

            Date now = new Date();
            // Example: an end picked as yesterday is before now, so it becomes tomorrow at the
            // current hour with zero minutes and type -2. A day past the month's end rolls into
            // the next month through Date's lenient setDate.
            if (this.activity.endDate.before(this.activity.startDate) || this.activity.endDate.before(now)) {
                int type = -1;
                if (this.activity.endDate.before(now)) {
                    this.activity.endDate.setDate(1);
                    this.activity.endDate.setYear(now.getYear());
                    this.activity.endDate.setMonth(now.getMonth());
                    this.activity.endDate.setDate(now.getDate() + 1);
                    this.activity.endDate.setHours(now.getHours());
                    this.activity.endDate.setMinutes(0);
                    this.activity.endDate.setSeconds(0);

                    type = -2;
                }
                // Checked after the past-date reset so that a start later than that reset still
                // wins and sets type -1.
                if (this.activity.endDate.before(this.activity.startDate)) {
                    this.activity.endDate.setDate(1);
                    this.activity.endDate.setYear(this.activity.startDate.getYear());
                    this.activity.endDate.setMonth(this.activity.startDate.getMonth());
                    this.activity.endDate.setDate(this.activity.startDate.getDate());

                    type = -1;
                }
                // Type -1 means the end was moved to the start's day, and -2 means it was moved
                // out of the past.
                OutOfOfficeActivity.showEndMovedToast(this.activity, type);
            }
        }
        this.activity.updateDateTimeViews();
    }

}
