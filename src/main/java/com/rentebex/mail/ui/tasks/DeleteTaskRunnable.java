/*
 * Deletes the tasks matching a prepared selection from EasTasks.tasks, then dismisses dialog 0 and
 * finishes the activity, in that order.
 */
package com.rentebex.mail.ui.tasks;

import com.rentebex.mail.provider.EasTasks;

class DeleteTaskRunnable implements Runnable {
    final DeleteConfirmListener owner;
    final String selection;
    DeleteTaskRunnable(DeleteConfirmListener owner, String selection) {
        this.owner = owner;
        this.selection = selection;
    }
    @Override
    public void run() {
        // Runs on the thread started by DeleteConfirmListener, keeping the provider delete off the
        // UI thread.
        owner.activity.getContentResolver().delete(EasTasks.tasks, selection, null);
        owner.activity.dismissDialog(0);
        owner.activity.finish();
    }
}
