/*
 * Writes the date picked in a date picker into the editor's untilTime and shows it through
 * setUntilText.
 */
package com.rentebex.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

class EditEventDateSetListener implements DatePickerDialog.OnDateSetListener {

    final EditEvent editEvent;

    public EditEventDateSetListener(EditEvent editEvent, View until) {
        this.editEvent = editEvent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        editEvent.untilTime.year = year;
        editEvent.untilTime.month = month;
        editEvent.untilTime.monthDay = monthDay;

        // normalize(true) recomputes the milliseconds without regard to the DST flag and rolls
        // over out-of-range fields. The hour and minute keep whatever untilTime already held.
        long when = editEvent.untilTime.normalize(true /* ignore isDst */);
        editEvent.setUntilText(when);
    }
}
