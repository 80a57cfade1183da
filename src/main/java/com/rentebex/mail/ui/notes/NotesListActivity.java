/*
 * Lists notes from the EasNotes provider through NoteListAdapter, with the most recently modified
 * first; query builds the selection from folderRowId and filter. reloadNotes swaps in a new cursor
 * and records the filter it used, so refreshList reloads only when filter has changed; this class
 * never assigns filter itself. A receiver for the sync started, failed and done actions stays
 * registered from onCreate to onDestroy. The options menu opens multi-delete for the current
 * folder, or a folder picker whose result switches the folder.
 */
package com.rentebex.mail.ui.notes;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes of one folder (extra FolderRowId, -1 for all) whose subject contains the filter text; a
 * row opens the note.
 */
public class NotesListActivity extends ListActivity {
    String filter;
    /**
     * -1 means nothing is selected; refreshList then takes the first row, and a folder change
     * resets it.
     */
    long selectedId = -1L;
    private long folderRowId;
    private String shownFilter;
    private NoteListAdapter adapter;
    private final SyncStatusReceiver receiver = new SyncStatusReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        adapter = new NoteListAdapter(this);
        adapter.registerDataSetObserver(new NotesListObserver(this));
        setListAdapter(adapter);
        reloadNotes();
        IntentFilter f = new IntentFilter("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED");
        f.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED");
        f.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, f);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Hands the adapter a null cursor so it lets go of the current query before the activity
        // goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private Cursor query() {
        // Starting from the always-true "1" lets each condition be appended with AND. For example,
        // folder 5 and filter abc give "1 AND folder_rowid=? AND subject LIKE ?" with the
        // arguments 5 and %abc%.
        StringBuilder where = new StringBuilder("1");
        List<String> args = new ArrayList<String>();
        if (folderRowId != -1) {
            where.append(" AND folder_rowid=?");
            args.add(String.valueOf(folderRowId));
        }
        if (!TextUtils.isEmpty(filter)) {
            where.append(" AND subject LIKE ?");
            // The filter is bound as an argument. Any % or _ it contains still act as LIKE
            // wildcards.
            args.add("%" + filter + "%");
        }
        return getContentResolver().query(EasNotes.notes, null, where.toString(),
                args.toArray(new String[0]), "last_modified_date DESC");
    }

    /** Queries the notes again and shows them. */
    void reloadNotes() {
        shownFilter = filter;
        adapter.changeCursor(query());
    }

    /** Applies a changed filter and selects the first note when none is selected. */
    void refreshList() {
        if (selectedId == -1L && adapter.getCount() > 0)
            selectedId = adapter.getItemId(0);
        // TextUtils.equals treats two nulls as equal, so a filter that was never set causes no
        // reload.
        if (!TextUtils.equals(filter, shownFilter))
            reloadNotes();
    }

    /** Moves the selection to the selected note; false if it is no longer listed. */
    boolean ensureSelection(int count) {
        for (int i = 0; i < count; i++) {
            if (getListAdapter().getItemId(i) == selectedId) {
                setSelection(i);
                return true;
            }
        }
        // An empty list has nothing to select, so it counts as success; three rows with no match
        // return false.
        return count == 0;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selectedId = id;
        // The clicked id is stored before the note opens, so ensureSelection can return to that
        // row later.
        startActivity(new Intent(this, NotesViewActivity.class).putExtra("ItemRowId", id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.delete_title).setIcon(R.drawable.ic_menu_delete);
        menu.add(0, 2, 0, R.string.notes_label).setIcon(R.drawable.ic_menu_move);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1 is delete; any other item, here 2, opens the folder picker with request code 0.
        if (item.getItemId() == 1)
            startActivity(new Intent(this, NotesMultiDeleteActivity.class).putExtra("FolderRowId", folderRowId));
        else
            startActivityForResult(new Intent(this, SelectNotesActivity.class), 0);
        return true;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // A cancelled picker, or one that returns no data, keeps the current folder.
        if (result == RESULT_OK && data != null) {
            // -1 means all folders, as in onCreate. The old selection belonged to the previous
            // folder, so it is cleared.
            folderRowId = data.getLongExtra("FolderRowId", -1);
            selectedId = -1L;
            reloadNotes();
        }
    }
}
