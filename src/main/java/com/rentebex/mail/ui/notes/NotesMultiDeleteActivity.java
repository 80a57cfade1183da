package com.rentebex.mail.ui.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user check several notes of a folder (extra FolderRowId) and delete them after a
 * confirmation; checks survive list reloads.
 */
public class NotesMultiDeleteActivity extends ListActivity {
    ListView listView;
    final List<Long> selectedIds = new ArrayList<Long>();
    private NoteListAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        long folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new NoteListAdapter(this);
        setListAdapter(adapter);
        adapter.changeCursor(getContentResolver().query(EasNotes.notes, null,
                folderRowId == -1 ? null : "folder_rowid=?",
                folderRowId == -1 ? null : new String[] {String.valueOf(folderRowId)},
                "last_modified_date DESC"));
        adapter.registerDataSetObserver(new MultiDeleteObserver(this));
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /** Redraws the rows after the list data changed. */
    void reloadItems() {
        listView.invalidateViews();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (!selectedIds.remove(id))
            selectedIds.add(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.delete_title).setIcon(R.drawable.ic_menu_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!selectedIds.isEmpty())
            new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                    .setPositiveButton(android.R.string.ok, new NotesDeleteActivity(this))
                    .setNegativeButton(android.R.string.cancel, null).show();
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        return dialog;
    }
}
