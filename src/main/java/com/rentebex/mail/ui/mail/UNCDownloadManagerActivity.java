/*
 * Shows download rows from the UNC manager provider in an expandable list, listening for the
 * engine's download broadcasts and watching the current cursor for changes. Tapping a child of a
 * finished download opens the file, through the attachment task when secure storage has its key or
 * through an engine task otherwise; after fail code 5 it asks for credentials instead. Group
 * buttons expand a row or confirm a delete, which removes both the local file and the row.
 * startDownload sends a new fetch request to the sync service.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.provider.UncManagerColumns;
import com.rentebex.mail.providers.EasLocalFileProvider;

import java.io.File;

/**
 * The list of files downloaded from UNC links: status, details, open and delete.
 */
public class UNCDownloadManagerActivity extends ExpandableListActivity implements View.OnClickListener {
    /**
     * Static, so it belongs to the class; each onCreate replaces it with a dialog tied to the
     * newest activity.
     */
    static ProgressDialog progressDialog;
    /**
     * Columns requested in refresh(); the names are the provider's own and must be kept exactly as
     * spelled here.
     */
    static final String[] PROJECTION = {"_id", "unc_mail_item_id", "unc_displayname", "unc_origianl_path", "unc_local_path",
            "unc_content_type", "unc_file_size", "unc_local_time", "unc_server_modify_time", "unc_server_create_time",
            "unc_download_status", "unc_download_fail_code"};
    private DownloadManagerAdapter adapter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final UncDownloadReceiver receiver = new UncDownloadReceiver(this);
    /**
     * Attached to each new cursor in refresh(), so changes to the current data reach this
     * activity.
     */
    private final DownloadDataObserver observer = new DownloadDataObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unc_download_manager);
        setTitle(R.string.title_download_manager);
        progressDialog = new ProgressDialog(this);
        adapter = new DownloadManagerAdapter(this, this, null);
        setListAdapter(adapter);
        // The cast passes the one-element array as the varargs array itself, so the task gets the
        // resolver as its only parameter.
        new CleanupDownloadsTask(this).execute((Object[]) new ContentResolver[] {getContentResolver()});
        IntentFilter filter = new IntentFilter();
        // Each short name gets the app's action prefix; for example, DOWN_UNC_DONE becomes
        // com.rentebex.mail.intent.action.DOWN_UNC_DONE.
        for (String a : new String[] {"DOWN_UNC_STARTED", "DOWN_UNC_DONE", "DOWN_UNC_ACCESS_DENIED", "DOWN_UNC_FAILED", "ITEM_CHANGES_OCCURRED"}) {
            filter.addAction("com.rentebex.mail.intent.action." + a);
        }
        // From Android 13 the flagged overload is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; a receiver left registered would leak this
        // activity.
        unregisterReceiver(receiver);
        adapter.swapCursor(null);
        super.onDestroy();
    }

    void refresh() {
        // Sorted by _id descending, so the row with the highest id becomes the first group.
        Cursor c = getContentResolver().query(UncManagerColumns.contentUri, PROJECTION, null, null, "_id DESC");
        if (c != null) {
            // Only a real cursor gets the observer; a null result is still handed to the adapter.
            c.registerDataSetObserver(observer);
        }
        adapter.swapCursor(c);
    }

    void refreshList() {
        // Redraws the rows from the current cursor without a new query, unlike refresh().
        adapter.notifyDataSetChanged();
    }

    /** A tap on a finished download opens it; one that failed for lack of rights asks for them. */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        DownloadItem item = adapter.getItem(group);
        // Status 2 with a local path opens the file; for any other row, something happens only
        // when the fail code is 5.
        if (item.downloadStatus == 2 && item.localPath != null) {
            // Both checks must pass: with encryption on but loadKey returning false, the engine
            // task branch is taken.
            if (SecureStore.isEncryptionEnabled() && SecureStore.loadKey()) {
                MailAttachmentInfo info = new MailAttachmentInfo();
                info.uri = Uri.fromFile(new File(item.localPath));
                // name holds the full local path and title holds the MIME type.
                info.name = item.localPath;
                info.title = item.contentType;
                new AttachmentOpenTask(this).execute(info);
            } else {
                EngineNotifier.startTask(this, item.localPath, new UncDownloadCallback(this, item), null);
            }
        } else if (item.downloadFailCode == 5) {
            new UncUserInfoDialog(this, item).show();
        }
        // Returning true marks every child click as handled, even when neither branch acted.
        return true;
    }

    /** Asks the engine to fetch the file behind a UNC link of a mail, with the user's credentials if given. */
    static void startDownload(Context context, long mailItemId, String path, String user, String password) {
        // The setClass call makes the intent explicit to SyncControllerService; the extras
        // ItemRowId, UncPath, UserName and Password carry the request.
        context.startService(new Intent("com.rentebex.mail.intent.action.DOWNLOAD_UNC").setClass(context, SyncControllerService.class)
                .putExtra("ItemRowId", mailItemId).putExtra("UncPath", path).putExtra("UserName", user).putExtra("Password", password));
    }

    void updateItem(DownloadItem item, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri != null ? uri : EasLocalFileProvider.buildFileUri(item.localPath), item.contentType == null ? "*/*" : item.contentType);
        // The read grant lets the chosen app open a content uri that it could not otherwise read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser lets the user pick a viewer; when no activity can handle the intent, the
            // exception is caught and nothing opens.
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
        }
    }

    static void deleteItem(UNCDownloadManagerActivity a, int pos) {
        DownloadItem item = a.adapter.getItem(pos);
        if (item.localPath != null) {
            // The result of the file delete is not checked, and the row below is removed either
            // way.
            new File(item.localPath).delete();
        }
        a.getContentResolver().delete(UncManagerColumns.contentUri, "_id=?", new String[] {String.valueOf(item.id)});
        // Requeries so that the removed row disappears and the group positions match the cursor
        // again.
        a.refresh();
    }

    @Override
    public void onClick(View v) {
        // Views using this listener must carry their group position as an Integer tag; a missing
        // tag makes this unboxing throw.
        int pos = (Integer) v.getTag();
        if (v.getId() == R.id.unc_expand) {
            if (getExpandableListView().isGroupExpanded(pos)) {
                getExpandableListView().collapseGroup(pos);
            } else {
                getExpandableListView().expandGroup(pos);
            }
        } else if (v.getId() == R.id.unc_detail_delete) {
            // Deletion waits for OK, and ConfirmDeleteListener keeps the position as it was when
            // the dialog opened.
            new AlertDialog.Builder(this).setMessage(R.string.forever_delete_message)
                    .setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this, pos))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }
}
