/*
 * Applies a time picked in a TimePickerDialog to the activity's start or end Date, chosen by
 * whether the anchor is the start time view, and always zeroes the seconds. Only hour, minute and
 * second change here; the day comes from the date picker. A start after the end copies its time
 * onto the end. An end before the start or before now is corrected, the correction is reported
 * through showEndMovedToast, and the views are refreshed.
 */
package com.rentebex.mail.ui.mail;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Date;

class OutOfOfficeTimeListener implements TimePickerDialog.OnTimeSetListener {

    private final View anchorView;

    final OutOfOfficeActivity activity;

    public OutOfOfficeTimeListener(OutOfOfficeActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
        if (this.anchorView == this.activity.startTimeView) {
            this.activity.startDate.setHours(selectedHour);
            this.activity.startDate.setMinutes(selectedMinute);
            this.activity.startDate.setSeconds(0);
            // Only the time of day is copied to the end; the end's day is left unchanged.
            if (this.activity.endDate.before(this.activity.startDate)) {
                this.activity.endDate.setHours(this.activity.startDate.getHours());
                this.activity.endDate.setMinutes(this.activity.startDate.getMinutes());
                this.activity.endDate.setSeconds(this.activity.startDate.getSeconds());
            }
        } else {
            this.activity.endDate.setHours(selectedHour);
            this.activity.endDate.setMinutes(selectedMinute);
            this.activity.endDate.setSeconds(0);
            Date now = new Date();
            if (this.activity.endDate.before(this.activity.startDate) || this.activity.endDate.before(now)) {
                int type = -1;
                // An end in the past is reset to tomorrow at the current hour with zero minutes,
                // discarding the picked time. The day is set to 1 first so the year and month
                // changes cannot roll a 31st into the next month.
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
                // Runs after the past-time reset, so when both corrections apply the start's time
                // is copied last and the toast reports -1 instead of -2.
                if (this.activity.endDate.before(this.activity.startDate)) {
                    this.activity.endDate.setHours(this.activity.startDate.getHours());
                    this.activity.endDate.setMinutes(this.activity.startDate.getMinutes());
                    this.activity.endDate.setSeconds(this.activity.startDate.getSeconds());
                    type = -1;
                }
                OutOfOfficeActivity.showEndMovedToast(this.activity, type);
            }
        }
        // Refreshes the activity's displays from the possibly adjusted dates whichever branch ran,
        // including when nothing was corrected.
        this.activity.updateDateTimeViews();
    }

}
