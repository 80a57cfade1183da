package com.rentebex.mail.ui.notes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.ui.common.MultiDeleteListActivity;

/**
 * Lets the user check several notes of a folder (extra FolderRowId) and delete them after a
 * confirmation; checks survive list reloads.
 */
public class NotesMultiDeleteActivity extends MultiDeleteListActivity {
    ListView listView;
    private NoteListAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        long folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        listView = getListView();
        // Multiple choice keeps the checked positions in the list view itself, so redrawing rows
        // keeps the checks.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new NoteListAdapter(this);
        setListAdapter(adapter);
        // Without a FolderRowId (-1) there is no selection and all notes are listed.
        adapter.changeCursor(getContentResolver().query(EasNotes.notes, null,
                folderRowId == -1 ? null : "folder_rowid=?",
                folderRowId == -1 ? null : new String[] {String.valueOf(folderRowId)},
                "last_modified_date DESC"));
        // Registered after the first cursor is set, so that initial load does not trigger
        // reloadItems.
        adapter.registerDataSetObserver(new MultiDeleteObserver(this));
    }

    @Override
    protected void onDestroy() {
        // The cursor is not managed; this closes it.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /** Redraws the rows after the list data changed. */
    void reloadItems() {
        // Redraws rows without replacing the adapter, which would lose the checked items.
        listView.invalidateViews();
    }

    @Override
    protected DialogInterface.OnClickListener createDeleteListener() {
        return new NotesDeleteActivity(this);
    }
}
