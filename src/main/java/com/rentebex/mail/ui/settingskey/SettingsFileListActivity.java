/*
 * Lists saved settings files from /sdcard/RentebexMail/Settings in a single-choice list. Tapping a
 * row imports that file, the context menu deletes one file, and the options menu deletes them all.
 * Loading and importing run as FileListLoader and FileImportTask, each behind a non-cancelable
 * progress dialog, and both receive this activity. fileItems backs the adapter and is read by
 * position for deleting and importing, so its order must match the rows shown. The directory is
 * reloaded on every resume and after each delete.
 */
package com.rentebex.mail.ui.settingskey;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;

import java.io.File;
import java.util.ArrayList;

public class SettingsFileListActivity extends LockActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;

    /**
     * -1 means no context menu has been opened yet; onCreateContextMenu sets it and the delete
     * item reads it.
     */
    private int selectedPosition = -1;

    FileListAdapter adapter;

    /**
     * Raw list of FileItem entries, cast at each place it is used.
     */
    ArrayList fileItems;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.settings_file_listactivity);
        this.setTitle(R.string.settings_import);
        fileItems = new ArrayList();

        adapter = new FileListAdapter(this, this,
                android.R.layout.simple_list_item_single_choice,
                fileItems);

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);

        progressDialog = new ProgressDialog(this);

        LinearLayout emptyList;
        emptyList = (LinearLayout) findViewById(R.id.empty_list);
        if (emptyList != null) {
            // When the layout has an empty_list view, it is shown in place of the list while the
            // adapter has no rows.
            listView.setEmptyView(emptyList);
        }
    }

    @Override
    protected void onResume() {
        // Reloading on each resume picks up files that were added or removed while the screen was
        // away.
        loadFiles(new File("/sdcard/RentebexMail/Settings"));
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one matched in onMenuItemSelected.
        menu.add(0, 0, 0, R.string.settings_delete_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Each listed file is deleted without checking File.delete's result, and the list
                // is then reloaded to show what remains.
                for (FileItem fileItem : (ArrayList<FileItem>) fileItems) {
                    fileItem.file.delete();
                }
                loadFiles(new File("/sdcard/RentebexMail/Settings"));

                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    private int importSettingsAt(int pos) {
        // Turns the file at the given list position into the name passed to SettingsImporter, and
        // returns the importer's int result unchanged.
        String fileName = FileNameUtil
                .toFileName(((FileItem) fileItems.get(pos)).file);
        SettingsImporter importer = new SettingsImporter();
        int ret = importer.importSettings(this, fileName);
        return ret;
    }

    private void loadFiles(File dir) {
        // Non-cancelable, so the list cannot be acted on while it reloads.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        FileListLoader fl = new FileListLoader(this);
        fl.execute(new File[] {dir});
    }

    /* context menu */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Remembers the long-pressed row so onContextItemSelected knows which file to delete.
        selectedPosition = info.position;
        menu.add(0, 1, 0, R.string.delete_title);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Skips the delete if no context menu has set a position yet.
                if (selectedPosition != -1) {
                    FileItem fileToDelete = (FileItem) fileItems
                            .get(selectedPosition);
                    fileToDelete.file.delete();
                    loadFiles(new File("/sdcard/RentebexMail/Settings"));
                }

                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.settings_import));
        progressDialog.show();
        // The task gets the tapped position as its first element; the other two slots are null.
        Integer[] n = {
                position, null, null
        };
        FileImportTask saveTask = new FileImportTask(this);
        saveTask.execute(n);
        return;
    }
}
