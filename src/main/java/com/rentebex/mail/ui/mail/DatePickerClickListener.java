/*
 * Keeps a reference to one Date of the search range. A click opens a picker set to that date, and
 * the chosen day is written back into the same Date object, so the controller, which holds the
 * same object, sees the change before updateDateText redraws it. The time of day is kept.
 */
package com.rentebex.mail.ui.mail;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/** Opens a date picker for one end of the search date range and writes the pick into that date. */
class DatePickerClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    final MailSearchController controller;
    Date date;

    DatePickerClickListener(MailSearchController controller, Date date) {
        this.controller = controller;
        this.date = date;
    }

    /**
     * Replaces the Date that later picks write into; the old object is no longer changed.
     */
    void setDate(Date date) {
        this.date = date;
    }

    public void onClick(View v) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        new DatePickerDialog(controller.mainView, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Only the year, month and day change; the hour and minutes come from the original date.
        // The month is zero-based, as both Calendar and DatePickerDialog use it.
        c.set(year, month, day);
        // Changes the existing object in place rather than replacing the field, which is what
        // makes the pick visible to other holders of this Date.
        date.setTime(c.getTimeInMillis());
        controller.updateDateText();
    }
}
