/*
 * The folder loading is driven by FolderRefreshListActivity, which calls back here for the
 * adapter, the folder URI, the list type, the title and the current folder id. setCurrentFolderId
 * stores a new choice in currentFolderId, the same field that getCurrentFolderId reports.
 * Single-choice mode lets one row be marked at a time. getFolderList exposes the base class's
 * folder list to classes in this package, and notifyWidgetUpdate lets them trigger a widget
 * refresh.
 */
package com.rentebex.mail.ui.notes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasNoteFolders;
import com.rentebex.mail.ui.common.FolderRefreshListActivity;
import com.rentebex.mail.ui.common.TextBufferState;

import java.util.ArrayList;

/**
 * Folder picker for notes; the current folder (extra FolderRowId) is marked and clicking one
 * returns its id.
 */
public class SelectNotesActivity extends FolderRefreshListActivity {
    long currentFolderId = -1L;
    int itemLayoutId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reuses the calendars screen layout; the notes row layout is kept separately in
        // itemLayoutId.
        setContentView(R.layout.calendars_activity);
        itemLayoutId = R.layout.note_folder_item;
        // -1 when the caller passed no FolderRowId extra.
        currentFolderId = getIntent().getLongExtra("FolderRowId", -1L);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(new FolderItemClickListener(this));
        loadFolders();
    }

    ArrayList<TextBufferState> getFolderList() {
        return getFolders();
    }

    /** Asks the app widgets to redraw after the current notes folder changes. */
    void notifyWidgetUpdate() {
        // The broadcast carries only the action string, with no component or extras, so any
        // receiver filtering on that action gets it.
        sendBroadcast(new Intent("com.rentebex.mail.intent.action.APPWIDGET_UPDATE"));
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new NoteFolderAdapter(this, context);
    }

    @Override
    protected long getCurrentFolderId() {
        return currentFolderId;
    }

    @Override
    protected Uri getFolderUri() {
        return EasNoteFolders.folders;
    }

    @Override
    protected int getListType() {
        return 6;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.notes_label);
    }

    @Override
    protected void setCurrentFolderId(long id) {
        currentFolderId = id;
    }
}
