/*
 * Applies a new filter string to the notes list. Each item change stores the text as the list's
 * filter and refreshes the list; its integer argument and plain onChanged calls are ignored.
 */
package com.rentebex.mail.ui.notes;

import com.rentebex.mail.ui.common.ChangeListener;

class NotesFilterListener 
implements ChangeListener{
    final NotesListActivity activity;

    NotesFilterListener(final NotesListActivity notesList) {
        activity = notesList;
    }
    
    @Override
    public void onChanged() {
        
    }
    @Override
    public void onItemChanged(int i, String s) {
        activity.filter = s;
        activity.refreshList();
    }
}
