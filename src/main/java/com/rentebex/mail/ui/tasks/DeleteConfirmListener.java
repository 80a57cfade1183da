/*
 * On confirmation, turns the activity's selected task ids into an id IN clause and shows progress
 * dialog 0. It then deletes on a background thread through DeleteTaskRunnable, which later
 * dismisses that dialog and finishes the activity.
 */
package com.rentebex.mail.ui.tasks;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.rentebex.mail.ui.UiUtils;

/**
 * Listener for when the user presses the yes button in the delete dialog.
 *
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final TasksMultiDeleteActivity activity;
    DeleteConfirmListener(TasksMultiDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        String selection = UiUtils.buildIdInClause(
                UiUtils.toLongArray(activity.selectedIds));
        // An empty clause means nothing is selected, so no dialog or thread starts and the
        // activity stays open.
        if (!TextUtils.isEmpty(selection)) {
            activity.showDialog(0);
            Thread base = new Thread(new DeleteTaskRunnable(this, selection));
            base.start();
        }
    }
}
