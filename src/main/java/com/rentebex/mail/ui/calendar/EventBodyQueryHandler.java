/*
 * Fills the event editor from an asynchronous mail-message query. The first row's subject, sender,
 * recipients, body and received date are read, with the body passed through
 * SecureStore.decryptIfEnabled. UiUtils turns these values into a quoted reply body. The subject
 * and that body then go into the title and description fields through setTextOrDefault, and focus
 * moves to the end of the title.
 */
package com.rentebex.mail.ui.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.ui.UiUtils;

/**
 * Loads a mail message and fills the title and description of EditEvent with it.
 */
class EventBodyQueryHandler extends AsyncQueryHandler {

    /**
     * Reference to the EditEvent instance.
     */
    final EditEvent editEvent;

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor leaves the editor unchanged.
        if (cursor != null) {
            // These empty defaults reach the reply builder when the cursor has no rows; after a
            // failed read, fields read before the failure keep their values.
            String subject = "";
            String displayFrom = "";
            String displayTo = "";
            String cc = "";
            String bcc = "";
            String body = "";
            long dateRecieved = 0L;

            try {
                if (cursor.moveToFirst()) {
                    subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                    displayFrom = cursor.getString(cursor.getColumnIndexOrThrow("display_from"));
                    displayTo = cursor.getString(cursor.getColumnIndexOrThrow("display_to"));
                    cc = cursor.getString(cursor.getColumnIndexOrThrow("cc"));
                    bcc = cursor.getString(cursor.getColumnIndexOrThrow("bcc"));
                    body = SecureStore.decryptIfEnabled(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                    dateRecieved = cursor.getLong(cursor.getColumnIndexOrThrow("date_received"));
                }
            } catch (Exception e) {
                // A read failure is logged and toasted, but the fields below are still filled with
                // whatever was read.
                Log.e("Error", String.valueOf(e.getMessage()), e);
                Toast.makeText(editEvent,
                        editEvent.getString(R.string.error_body_loading), Toast.LENGTH_SHORT).show();
            } finally {
                // Closed before the UI update; nothing below touches the cursor.
                cursor.close();
            }

            // Compose the replied body.
            body = UiUtils.buildQuotedReplyBody(editEvent, body,
                    displayFrom, displayTo, cc, bcc, subject, dateRecieved);

            editEvent.setTextOrDefault(editEvent.titleEdit, editEvent.eventTitle, subject);
            editEvent.setTextOrDefault(editEvent.descriptionView, editEvent.eventDescription, body);
            int eventTitleLength = editEvent.titleEdit.length();
            // A selection at the title's length puts the caret after the last character before
            // focusing.
            editEvent.titleEdit.setSelection(eventTitleLength);
            editEvent.titleEdit.requestFocus();
        }
        // The base class's onQueryComplete runs for a null cursor too.
        super.onQueryComplete(token, cookie, cursor);
    }

    /**
     * Constructor.
     *
     * @param editEvent the editor to fill
     * @param cr        the content resolver used for the query
     */
    public EventBodyQueryHandler(EditEvent editEvent, ContentResolver cr) {
        super(cr);
        this.editEvent = editEvent;
    }
}
