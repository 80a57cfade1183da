package com.rentebex.mail.ui.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user check several tasks of a folder (extra FolderRowId) and delete them after a
 * confirmation.
 */
public class TasksMultiDeleteActivity extends ListActivity {
    final List<Long> selectedIds = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        long folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        Cursor c = managedQuery(EasTasks.tasks, null, folderRowId == -1 ? null : "folder_rowid=?",
                folderRowId == -1 ? null : new String[] {String.valueOf(folderRowId)},
                "complete ASC, utc_due_date ASC");
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new TasksMultiDeleteAdapter(this, this, R.layout.tasks_list_item, c));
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
                    .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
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
