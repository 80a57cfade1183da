/*
 * Lists the contact folders through the FolderRefreshListActivity base, which gets the folder uri,
 * list type 3, the title and the current id from the overrides here. The id from the extra, or -1,
 * is what getCurrentFolderId reports until setCurrentFolderId changes it.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.ui.common.FolderRefreshListActivity;
import com.rentebex.mail.ui.common.TextBufferState;

import java.util.ArrayList;

/**
 * Folder picker for contacts; the current folder (extra FolderRowId) is marked and clicking one
 * returns its id.
 */
public class SelectContactsActivity extends FolderRefreshListActivity {
    int folderItemLayout;
    /**
     * -1 means no folder is current, both as the default and when the extra is missing.
     */
    long selectedFolderId = -1L;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.calendars_activity);
        folderItemLayout = R.layout.contacts_folder_item;
        selectedFolderId = getIntent().getLongExtra("FolderRowId", -1L);
        // Single choice mode, so at most one row shows as checked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(new FolderSelectListener(this));
        loadFolders();
    }

    /**
     * Gives package-private access to the base class's folder list.
     */
    ArrayList<TextBufferState> getFolderItems() {
        return getFolders();
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new FolderAdapter(this, context);
    }

    @Override
    protected long getCurrentFolderId() {
        return selectedFolderId;
    }

    @Override
    protected Uri getFolderUri() {
        return EasContactFolders.folders;
    }

    @Override
    protected int getListType() {
        return 3;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.all_contacts);
    }

    @Override
    protected void setCurrentFolderId(long id) {
        selectedFolderId = id;
    }
}
