/*
 * After the adapter's data changes, tries to keep a valid selection. If ensureSelection fails, it
 * clears selectedId to -1, refreshes the list and tries once more with the new count.
 */
package com.rentebex.mail.ui.notes;

import android.database.DataSetObserver;

class NotesListObserver extends DataSetObserver {
    final NotesListActivity activity;

    NotesListObserver(final NotesListActivity notesList) {
        activity = notesList;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (!activity.ensureSelection(activity.getListAdapter().getCount())) {
            activity.selectedId = -1L;
            activity.refreshList();
            activity.ensureSelection(activity.getListAdapter().getCount());
        }
    }
}
