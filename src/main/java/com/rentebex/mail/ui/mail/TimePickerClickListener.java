/*
 * Click handler that opens a TimePickerDialog set to the stored date's hour and minute; the chosen
 * time goes to OutOfOfficeTimeListener with the clicked view.
 */
package com.rentebex.mail.ui.mail;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Date;

class TimePickerClickListener implements View.OnClickListener {
    private Date date;
    final OutOfOfficeActivity activity;
    public TimePickerClickListener(OutOfOfficeActivity activity, Date date) {
        super();
        this.activity = activity;
        this.date = date;
    }
    /**
     * Lets the owner replace the date, so the next dialog opens at the new time.
     */
    public void setDate(Date date) {
        this.date = date;
    }
    @Override
    public void onClick(View v) {
        // The last argument false selects a 12-hour picker; a null date would fail when the dialog
        // is built.
        new TimePickerDialog(activity, new OutOfOfficeTimeListener(activity, v),
            date.getHours(), date.getMinutes(),
            false).show();
    }
}
