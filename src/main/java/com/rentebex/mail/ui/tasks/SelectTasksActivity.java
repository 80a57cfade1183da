/*
 * Task folder picker built on FolderRefreshListActivity; its overrides supply the task folder URI,
 * title, list type, adapter and current folder id. Before loading the folders, onCreate makes sure
 * at least one task folder exists. It then reads the current folder from preferences and attaches
 * the click listener.
 */
package com.rentebex.mail.ui.tasks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTaskFolders;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.ui.common.FolderRefreshListActivity;

public class SelectTasksActivity
    extends FolderRefreshListActivity {

	/**
	 * Row id of the current task folder, or -1 when none is stored; it is read from preferences in
	 * onCreate and can be changed through setCurrentFolderId.
	 */
	long currentFolderId;
    int itemLayoutId;

    public SelectTasksActivity() {
        currentFolderId = -1L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendars_activity);
        itemLayoutId = R.layout.tasks_folder_item;
        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // When the folder table reports no rows, EngineNotifier is asked to create a tasks folder
        // before the list is loaded.
        if (!hasTasks())
            EngineNotifier.createTasksFolder(this);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored folder id falls back to -1 when the preference has never been written.
        currentFolderId = prefs.getLong("preference_task_current_folder", -1L);
        listView.setOnItemClickListener(new TaskItemClickListener(this));
        loadFolders();
    }

    /**
     * Counts task folder rows with a count(*) projection and returns true only when the first
     * row's count is above zero. A null cursor or an empty result gives false. The finally block
     * also closes the cursor on the early return.
     */
    private boolean hasTasks() {
        Cursor cursor = getContentResolver().query(EasTaskFolders.folders,
            new String[] {"count(*)"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getLong(0) > 0L)
                    return true;
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Sends the APPWIDGET_UPDATE broadcast with no extras, so receivers learn only that something
     * changed, not which folder.
     */
    final void notifyWidgetUpdate() {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.mail.intent.action.APPWIDGET_UPDATE");
        sendBroadcast(intent);
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new TaskFolderAdapter(this, context);
    }

    @Override
    protected long getCurrentFolderId() {
        return currentFolderId;
    }

    @Override
    protected Uri getFolderUri() {
        return EasTaskFolders.folders;
    }

    @Override
    protected int getListType() {
        return 5;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.all_tasks);
    }

    @Override
    protected void setCurrentFolderId(long l) {
        currentFolderId = l;
    }
}
