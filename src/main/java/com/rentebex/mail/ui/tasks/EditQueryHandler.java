/*
 * Fills the task editor from one message row once an asynchronous query finishes. It reads the
 * subject, sender, recipients, decrypted body, date received and importance from the first row. It
 * then builds a quoted reply body from them and puts the results into the subject, description and
 * importance widgets. Focus goes to the subject with the cursor at its end.
 */
package com.rentebex.mail.ui.tasks;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.ui.UiUtils;

class EditQueryHandler extends AsyncQueryHandler {

    final TasksEditActivity activity;

    public EditQueryHandler(TasksEditActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor leaves the form untouched and goes straight to the superclass call.
        if (cursor != null) {
            String subject = new String("");
            String displayFrom = new String("");
            String displayTo = new String("");
            String cc = new String("");
            String bcc = new String("");
            String body = new String("");
            // These defaults stay in place when the cursor has no rows. If a read fails partway,
            // the values read before the failure are kept.
            int importance = 1;
            long dateReceived = 0;
            try {
                if (cursor.moveToFirst()) {
                    subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));

                    displayFrom = cursor.getString(cursor
                            .getColumnIndexOrThrow("display_from"));
                    displayTo = cursor.getString(cursor.getColumnIndexOrThrow("display_to"));
                    cc = cursor.getString(cursor.getColumnIndexOrThrow("cc"));
                    bcc = cursor.getString(cursor.getColumnIndexOrThrow("bcc"));
                    body =
                            SecureStore.decryptIfEnabled(cursor.getString(cursor
                                    .getColumnIndexOrThrow("body")));
                    dateReceived =
                            cursor.getLong(cursor.getColumnIndexOrThrow("date_received"));
                    importance =
                            cursor.getInt(cursor.getColumnIndexOrThrow("importance"));

                }
            } catch (Exception e) {
                // The failure is logged and shown as a short toast. The form is still filled with
                // whatever values were loaded.
                Log.e("Error", String.valueOf(e.getMessage()), e);
                Toast.makeText(activity,
                        activity.getString(R.string.error_body_loading),
                        Toast.LENGTH_SHORT).show();

            } finally {
                // The cursor is closed here even on failure, so it is already closed when it
                // reaches the superclass call below.
                cursor.close();
            }

            // The body is turned into a quoted reply in every case, even when it is still the
            // empty default.
            body = UiUtils.buildQuotedReplyBody(activity, body,
                    displayFrom, displayTo, cc, bcc, subject, dateReceived);

            activity.subjectEdit.setText(subject);
            activity.descriptionEdit.setText(body);
            // The stored importance is used directly as the spinner position, so the default of 1
            // picks the second entry.
            activity.importanceSpinner.setSelection(importance);
            // Putting the selection at the subject's length places the text cursor after the last
            // character.
            int position = activity.subjectEdit.length();
            activity.subjectEdit.setSelection(position);
            activity.subjectEdit.requestFocus();
        }
        super.onQueryComplete(token, cookie, cursor);
    }

}
