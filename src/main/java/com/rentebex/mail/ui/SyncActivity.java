/*
 * On launch, picks one of three paths. It sends the user to Welcome when there is no account or no
 * licence consent, shows an authorization-refused dialog when started with an authenticator
 * response, and otherwise starts syncing and tries to open a folder at once. SyncStatusReceiver
 * passes the registered broadcasts on to the on* methods. The syncing flag drives the progress
 * view and the status text through refreshViews.
 */
package com.rentebex.mail.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rentebex.mail.Constants;
import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.SyncEngineService;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.update.CheckUpdateTask;
import com.rentebex.mail.update.DownloadManager;

/**
 * The launcher: sends a first start to Welcome, shows the folder sync and the update bar, and
 * opens the last folder (or the Inbox) once the items are synced.
 */
public class SyncActivity extends Activity {
    Dialog messageDialog;
    AlertDialog errorDialog;
    ProgressDialog resyncDialog;
    View updateView;
    DownloadManager updater;
    boolean licensed;
    private SyncStatusReceiver receiver;
    /**
     * True while a sync runs; refreshViews reads it to choose between the progress view and the
     * status text.
     */
    private boolean syncing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity);
        updater = new DownloadManager(this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        receiver = new SyncStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Each short name becomes a full action, for example RESYNC_DONE becomes
        // com.rentebex.mail.intent.action.RESYNC_DONE.
        for (String a : new String[] {"INITIALIZE_FOLDER_STARTED", "RESYNC_STARTED", "RESYNC_DONE", "RESYNC_FAILED",
                "SYNC_ITEMS_STARTED", "SYNC_ITEMS_DONE", "SYNC_ITEMS_FAILED", "PING_FAILED", "LICENSED"}) {
            filter.addAction("com.rentebex.mail.intent.action." + a);
        }
        // Registered as not exported so that only this app's broadcasts arrive. onDestroy
        // unregisters it.
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        if (!AccountQuery.hasAccount(getContentResolver())
                || !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_license_agreement", false)) {
            // Request code 1. onActivityResult treats anything other than RESULT_OK as giving up
            // and finishes.
            startActivityForResult(new Intent(this, Welcome.class), 1);
        } else if (getIntent().hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)) {
            errorDialog = new AlertDialog.Builder(this).setMessage(R.string.error_authorization_refused)
                    .setPositiveButton(android.R.string.ok, new SyncIntentDialogListener(this, 401))
                    .setOnCancelListener(new SyncIntentCancelListener(this)).show();
        } else {
            SyncEngineService.startSync(this);
            // Called straight after starting the sync: if a saved folder or an Inbox row already
            // exists, it opens that folder and finishes without waiting for broadcasts.
            onSyncEnded();
        }
        // Runs on every path, so the status text is set even while Welcome is on top.
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Setup was cancelled or failed, so the launcher closes instead of staying on an empty
        // sync screen.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            // After setup succeeds, the Inbox item sync is requested and a general sync started;
            // SYNC_ITEMS_DONE later opens the list.
            syncInbox();
            SyncEngineService.startSync(this);
        }
    }

    /** The first item sync of the Inbox; its SYNC_ITEMS_DONE opens the list. */
    private void syncInbox() {
        // The folder id -1 and kind 2 are not read by setSyncing, which only stores the flag and
        // refreshes.
        setSyncing(true, -1L, 2);
        long inbox = inboxRowId();
        // inboxRowId returns -1 when no Inbox row exists yet, and then no folder sync is
        // requested.
        if (inbox >= 0) {
            SyncControllerService.requestFolderSync(this, new long[] {inbox}, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 match onOptionsItemSelected: id 1 asks for a full resync, and any other
        // id checks for an update.
        menu.add(0, 1, 0, R.string.full_resync);
        menu.add(0, 2, 0, R.string.check_update);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            new AlertDialog.Builder(this).setMessage(R.string.full_resync_confirm)
                    .setPositiveButton(android.R.string.ok, new FullResyncListener(this))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            CheckUpdateTask task = new CheckUpdateTask(this, new SyncUiCallbackImpl(this));
            // The update check only runs when the local version loads. The host is the task's
            // single argument.
            if (task.loadLocalVersion()) {
                task.execute((Object[]) new String[] {Constants.UPDATE_HOST});
            }
        }
        return true;
    }

    void setSyncing(boolean syncing, long folderRowId, int folderKind) {
        this.syncing = syncing;
        refreshViews();
    }

    void refreshViews() {
        findViewById(R.id.sync_progress).setVisibility(syncing ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.status)).setText(syncing ? R.string.syncing : R.string.loading);
    }

    /** Opens the last folder, else the Inbox, once the first items are synced. */
    void onSyncEnded() {
        // A saved folder comes first. The default of -1 means none is saved, so the Inbox is used
        // instead. If neither exists, the activity stays open and waits for sync broadcasts.
        long folder = PreferenceManager.getDefaultSharedPreferences(this).getLong("preference_current_folder", -1L);
        if (folder < 0) {
            folder = inboxRowId();
        }
        // isFinishing stops a second folder screen from opening when the activity is already
        // closing.
        if (folder >= 0 && !isFinishing()) {
            // Kind 2 matches the folder_type 2 that inboxRowId looks up.
            UiUtils.openFolder(this, 2, folder);
            finish();
        }
    }

    private long inboxRowId() {
        // The Inbox is the folder with folder_type 2, and the first matching row's _id is used. No
        // cursor or no rows gives -1, and the cursor is closed in every case.
        Cursor c = getContentResolver().query(FolderContract.folders, new String[] {"_id"}, "folder_type=?",
                new String[] {"2"}, null);
        if (c == null) {
            return -1L;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    void onResyncStarted(Intent intent) {
        syncing = true;
    }

    /** The folders are back: go on as after the first sync. */
    void onResyncDone(Intent intent) {
        // The resync progress dialog is dismissed before the Inbox sync starts.
        dismissResyncDialog();
        syncInbox();
    }

    void onResyncFailed(Intent intent) {
        dismissResyncDialog();
        syncing = false;
        messageDialog = new AlertDialog.Builder(this).setMessage(R.string.resync_failed)
                .setPositiveButton(android.R.string.ok, new SyncDialogClickListener(this))
                .setOnCancelListener(new SyncCancelListener(this)).show();
    }

    private void dismissResyncDialog() {
        if (resyncDialog != null) {
            resyncDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            resyncDialog = null;
        }
    }

    void resetUpdateState() {
        hideUpdateView(updateView);
    }

    void retryConnect() {
        // Setting the package keeps this intent to this app's own service.
        startService(new Intent("com.rentebex.mail.intent.action.SYNC_FOLDERS").setPackage(getPackageName()));
    }

    /** Asks before downloading the update package; an older download of it is deleted first. */
    void downloadUpdate(String url, String sha) {
        // The file name is the text after the last slash, so ".../pkg.apk" gives "pkg.apk". A URL
        // without a slash is used whole, because -1 + 1 is 0.
        String file = url.substring(url.lastIndexOf('/') + 1);
        messageDialog = new AlertDialog.Builder(this).setMessage(R.string.download_update)
                .setPositiveButton(android.R.string.ok, new SyncDeleteFileListener(this, file, url))
                .setNegativeButton(android.R.string.cancel, new SyncDialogClickListener(this))
                .setOnCancelListener(new SyncCancelListener(this)).show();
    }

    void showUpdateView(View view) {
        // The null check lets callers pass updateView before it has been set.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    void hideUpdateView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
