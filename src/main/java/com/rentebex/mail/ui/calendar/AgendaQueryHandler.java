/*
 * Shows the result of an asynchronous agenda query by giving the cursor to the flipper page not on
 * screen, flipping to that page and updating the header. If the activity is finishing, the cursor
 * is closed instead, and queryInProgress is cleared in both cases.
 */
package com.rentebex.mail.ui.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * The async query handler to load the events from the database for the AgendaActivity.
 */
class AgendaQueryHandler extends AsyncQueryHandler {

    /**
     * Reference to the parent activity.
     */
    final AgendaActivity activity;

    public AgendaQueryHandler(AgendaActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (!activity.isFinishing()) {
            // The new cursor goes to the hidden page, so the visible list changes only when
            // showNext flips to it.
            AgendaActivity.AgendaListView v = (AgendaActivity.AgendaListView) activity.viewFlipper.getNextView();
            v.setCursor(cursor);

            activity.viewFlipper.showNext();
            activity.updateHeader();

            if (!v.isFocused()) {
                v.requestFocus();
            }
        } else {
            cursor.close();
        }

        activity.queryInProgress = false;
    }
}
