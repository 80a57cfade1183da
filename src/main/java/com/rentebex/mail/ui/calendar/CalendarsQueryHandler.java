/*
 * Receives the asynchronous calendars query and gives its cursor to the editor, which then manages
 * it. It marks calendars as loaded and closes any progress dialog before checking the count. An
 * empty result opens a dialog whose button and cancel both go to the editor. Otherwise the spinner
 * gets an adapter, and the row whose first column matches the editor's folderId is selected.
 */
package com.rentebex.mail.ui.calendar;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.rentebex.mail.R;

/**
 * Fills the calendar spinner of EditEvent, selecting the default calendar; with no calendar at
 * all it tells the user and the editor closes.
 */
class CalendarsQueryHandler extends AsyncQueryHandler {
    final EditEvent editEvent;

    CalendarsQueryHandler(EditEvent editEvent, ContentResolver cr) {
        super(cr);
        this.editEvent = editEvent;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A finishing editor takes no cursor, so it is closed here rather than leaked.
        if (cursor == null || editEvent.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        editEvent.calendarsCursor = cursor;
        editEvent.startManagingCursor(cursor);
        editEvent.calendarsLoaded = true;
        if (editEvent.progressDialog != null) {
            editEvent.progressDialog.dismiss();
            editEvent.progressDialog = null;
        }
        if (cursor.getCount() == 0) {
            editEvent.alertDialog = new AlertDialog.Builder(editEvent).setTitle(R.string.calendars)
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.no_calendars_found)
                    .setPositiveButton(android.R.string.ok, editEvent).setOnCancelListener(editEvent).show();
            return;
        }
        editEvent.calendarsSpinner.setAdapter(new CalendarListAdapter(editEvent, editEvent, cursor));
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (cursor.getLong(0) == editEvent.folderId) {
                editEvent.calendarsSpinner.setSelection(i);
                break;
            }
        }
    }
}
