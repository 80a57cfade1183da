package com.rentebex.mail.ui.common;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListAdapter;

import com.rentebex.mail.R;

import java.util.ArrayList;

/**
 * Folder picker of one kind: the first row (id -1) stands for all folders, the menu asks the
 * service to sync the folder list, and the provision policy applies as in LockActivity.
 */
public abstract class FolderRefreshListActivity extends ListActivity {
    private final ArrayList<TextBufferState> folders = new ArrayList<TextBufferState>();
    private final BroadcastReceiver receiver = new FolderRefreshReceiver(this);
    private boolean syncing;

    protected abstract ListAdapter createAdapter(Context context);
    protected abstract long getCurrentFolderId();
    protected abstract Uri getFolderUri();
    /** Folder kind sent with the sync request (5 tasks). */
    protected abstract int getListType();
    /** Text of the "all folders" row. */
    protected abstract String getTitleText();
    protected abstract void setCurrentFolderId(long id);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    /** Rows: charBuffer holds display_name and folderId the folder _id. */
    public ArrayList<TextBufferState> getFolders() {
        return folders;
    }

    public void loadFolders() {
        folders.clear();
        TextBufferState all = new TextBufferState();
        all.folderId = -1L;
        all.charBuffer.data = getTitleText().toCharArray();
        all.charBuffer.sizeCopied = all.charBuffer.data.length;
        folders.add(all);
        Cursor c = getContentResolver().query(getFolderUri(), new String[] {"_id", "display_name"}, null, null,
                "folder_type ASC, display_name COLLATE LOCALIZED ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    TextBufferState row = new TextBufferState();
                    row.folderId = c.getLong(0);
                    c.copyStringToBuffer(1, row.charBuffer);
                    folders.add(row);
                }
            } finally {
                c.close();
            }
        }
        setListAdapter(createAdapter(this));
    }

    /** Reloads after folder changes; a current folder that is gone falls back to all (-1). */
    public void reloadFolders() {
        loadFolders();
        for (TextBufferState row : folders) {
            if (row.folderId == getCurrentFolderId()) {
                return;
            }
        }
        setCurrentFolderId(-1L);
    }

    public static void setSyncingFolders(FolderRefreshListActivity activity, boolean syncing) {
        activity.syncing = syncing;
        activity.setProgressBarIndeterminateVisibility(syncing);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.refresh_folders).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(1).setEnabled(!syncing);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startService(new Intent("com.rentebex.mail.intent.action.SYNC_FOLDERS").putExtra("FolderKind", getListType()).setPackage(getPackageName()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_STARTED");
        filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_FAILED");
        filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_DONE");
        filter.addAction("com.rentebex.mail.intent.action.FOLDER_CHANGES_OCCURRED");
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
        ProvisionGuard.enforceProvisionPolicy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        ProvisionGuard.recordActivity(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ProvisionGuard.recordActivity(this);
    }
}
