/*
 * When the list data changes, reloads the items and rebuilds the checked state so that only the
 * selections still present in the list stay checked and recorded.
 */
package com.rentebex.mail.ui.notes;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

class MultiDeleteObserver extends DataSetObserver {
    final NotesMultiDeleteActivity activity;

    MultiDeleteObserver(final NotesMultiDeleteActivity deleteActivity) {
        activity = deleteActivity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        activity.reloadItems();
        List arraylist = new ArrayList();
        activity.listView.clearChoices();
        // Example: selectedIds {3, 7} and a reloaded list holding ids 3 and 5 leave the row for id
        // 3 checked and selectedIds {3}, because id 7 is dropped.
        for (int i = 0; i < activity.listView.getCount(); i++) {
            long l = activity.listView.getItemIdAtPosition(i);
            if (activity.selectedIds.contains(l)) {
                activity.listView.setItemChecked(i, true);
                arraylist.add(l);
            }
        }
        activity.selectedIds.clear();
        activity.selectedIds.addAll(arraylist);
    }
}
