package com.rentebex.mail.ui.calendar;

import com.rentebex.mail.engine.SyncControllerService;

/**
 * Starts the GAL search for the attendee editor's current query.
 */
class GalSearchRunnable implements Runnable {
    final AttendeeEditor editor;

    GalSearchRunnable(AttendeeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Stores the returned controller on the editor, replacing any earlier one.
        editor.searchController = SyncControllerService.startGalSearch(editor.activity, editor.searchQuery, 0);
    }
}
