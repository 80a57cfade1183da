/*
 * Reloads the note view's content whenever the observed data changes; callbacks arrive through the
 * Handler passed to the constructor, so reloadContent runs on that handler's thread.
 */
package com.rentebex.mail.ui.notes;

import android.database.ContentObserver;
import android.os.Handler;

class NoteContentObserver extends ContentObserver {

    final NotesViewActivity activity;

    public NoteContentObserver(NotesViewActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.reloadContent();
    }
}
