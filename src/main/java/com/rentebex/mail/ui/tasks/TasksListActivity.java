/*
 * load runs a managed query and builds a new adapter each time the folder changes, so the old list
 * is replaced rather than filtered. selectedItemId remembers the last opened task, or the first
 * row when none was opened, and restoreSelection can scroll the list back to it after a reload.
 * The options menu creates a task, opens bulk delete or picks another folder. The picked folder
 * comes back in onActivityResult and is also saved as the current task folder preference.
 */
package com.rentebex.mail.ui.tasks;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTasks;

/**
 * Tasks of one folder (extra FolderRowId, -1 for all), open ones first; a row opens the task.
 */
public class TasksListActivity extends ListActivity {
    long selectedItemId = -1;
    private long folderRowId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        load();
    }

    private void load() {
        // -1 drops the where clause so every folder's tasks show; otherwise the id goes in as a
        // bound argument. complete ASC puts open tasks (0) before done ones (1).
        Cursor c = managedQuery(EasTasks.tasks, null, folderRowId == -1 ? null : "folder_rowid=?",
                folderRowId == -1 ? null : new String[] {String.valueOf(folderRowId)},
                "complete ASC, utc_due_date ASC");
        TasksCursorAdapter adapter = new TasksCursorAdapter(this, R.layout.tasks_list_item, c);
        adapter.registerDataSetObserver(new ListChangeObserver(this));
        setListAdapter(adapter);
        applySelection();
    }

    /** Picks the first row when nothing is selected. */
    void applySelection() {
        // Only fills an empty selection; for example, after a folder switch resets selectedItemId
        // to -1, the new folder's first task is chosen.
        if (selectedItemId == -1 && getListAdapter().getCount() > 0)
            selectedItemId = getListAdapter().getItemId(0);
    }

    /** Moves the selection to the selected task; false if it is no longer listed. */
    boolean restoreSelection(int count) {
        for (int i = 0; i < count; i++) {
            if (getListAdapter().getItemId(i) == selectedItemId) {
                setSelection(i);
                return true;
            }
        }
        // When the id is not found, the result is true only for an empty list: count 0 returns
        // true, while 3 rows lacking the id return false.
        return count == 0;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selectedItemId = id;
        startActivity(new Intent(this, TasksViewActivity.class).putExtra("ItemRowId", id)
                .putExtra("FolderRowId", folderRowId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.new_task).setIcon(R.drawable.ic_menu_add);
        menu.add(0, 2, 0, R.string.delete_title).setIcon(R.drawable.ic_menu_delete);
        menu.add(0, 3, 0, R.string.all_tasks).setIcon(R.drawable.ic_menu_move);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 and 2 match the first two menu items; id 3, and any other id, opens the folder
        // picker.
        Class<?> target = item.getItemId() == 1 ? TasksEditActivity.class
                : item.getItemId() == 2 ? TasksMultiDeleteActivity.class : SelectTasksActivity.class;
        Intent intent = new Intent(this, target).putExtra("FolderRowId", folderRowId);
        // Only the folder picker returns a result, which onActivityResult reads.
        if (target == SelectTasksActivity.class)
            startActivityForResult(intent, 0);
        else
            startActivity(intent);
        return true;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (result == RESULT_OK && data != null) {
            folderRowId = data.getLongExtra("FolderRowId", -1);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("preference_task_current_folder", folderRowId).commit();
            // Reset so that applySelection picks the first task of the new folder.
            selectedItemId = -1;
            load();
        }
    }
}
