/*
 * Deletes every note row that matches the stored selection string through the content resolver,
 * then dismisses dialog 0 and finishes the owner's activity.
 */
package com.rentebex.mail.ui.notes;

import com.rentebex.mail.provider.EasNotes;

class ConfirmDeleteRunnable
    implements Runnable {
    final NotesDeleteActivity owner;
    final String selection;

    ConfirmDeleteRunnable(NotesDeleteActivity activity,
            String selection) {
        owner = activity;
        this.selection = selection;
    }

    @Override
    public void run() {
        owner.activity.getContentResolver().delete(EasNotes.notes,
                    selection, null);
        owner.activity.dismissDialog(0);
        owner.activity.finish();
    }

}
