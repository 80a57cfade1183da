/*
 * On each spinner selection, moves the editor's calendars cursor to the same position and shows or
 * hides attendees by the folder type in its third column. Nothing happens if the cursor is missing
 * or lacks that row.
 */
package com.rentebex.mail.ui.calendar;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Attendees can be invited only in calendar folders of type 8.
 */
class CalendarSelectedListener implements AdapterView.OnItemSelectedListener {
    final EditEvent editEvent;

    CalendarSelectedListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = editEvent.calendarsCursor;
        if (c != null && c.moveToPosition(position)) {
            if (c.getInt(2) == 8) {
                editEvent.attendeeManager.showAttendees();
            } else {
                editEvent.attendeeManager.hideAttendees();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
