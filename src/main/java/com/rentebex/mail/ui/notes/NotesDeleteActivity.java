package com.rentebex.mail.ui.notes;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.rentebex.mail.ui.UiUtils;

/**
 * Yes button of the notes delete confirmation: deletes the checked notes on a worker thread
 * while a progress dialog shows.
 */
class NotesDeleteActivity implements DialogInterface.OnClickListener {
    final NotesMultiDeleteActivity activity;

    NotesDeleteActivity(NotesMultiDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // With no checked notes the clause is empty: nothing is deleted and no progress dialog
        // opens.
        String selection = UiUtils.buildIdInClause(UiUtils.toLongArray(activity.selectedIds));
        if (!TextUtils.isEmpty(selection)) {
            // Dialog 0 is the progress dialog; the delete runs off the UI thread so the screen
            // stays responsive.
            activity.showDialog(0);
            new Thread(new ConfirmDeleteRunnable(this, selection)).start();
        }
    }
}
