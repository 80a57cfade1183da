package com.rentebex.mail.ui.notes;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the note being viewed whenever its observed content changes.
 */
class NoteContentObserver extends ContentObserver {

    final NotesViewActivity activity;

    public NoteContentObserver(NotesViewActivity notesviewactivity, Handler handler) {
        super(handler);
        activity = notesviewactivity;
    }

    @Override
    public void onChange(boolean flag) {
        super.onChange(flag);
        activity.reloadContent();
    }
}
