/*
 * Keeps the list selection of TasksListActivity in step with adapter changes.
 */
package com.rentebex.mail.ui.tasks;

import android.database.DataSetObserver;

class ListChangeObserver extends DataSetObserver {
    final TasksListActivity activity;

    ListChangeObserver(TasksListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // If the selection cannot be restored for the new item count, the code clears
        // selectedItemId to -1 and applies that. It then calls restoreSelection once more and
        // ignores the second result.
        if (!activity.restoreSelection(activity.getListAdapter().getCount())) {
            activity.selectedItemId = -1;
            activity.applySelection();
            activity.restoreSelection(activity.getListAdapter().getCount());
        }
    }
}
