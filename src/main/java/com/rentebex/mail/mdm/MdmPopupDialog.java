package com.rentebex.mail.mdm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

/**
 * Dialog shown when the MDM pushes an account change or delete: Remove takes the account off the
 * device through the sync service and goes back to Welcome, Cancel keeps it.
 */
public class MdmPopupDialog extends Activity {
    static final String TAG = MdmPopupDialog.class.getSimpleName();

    SyncControllerService syncService;
    ProgressDialog progressDialog;
    final PopupHandler handler = new PopupHandler(this);
    final AccountRemover settingsLoader = new AccountRemover();
    private final PopupServiceConnection connection = new PopupServiceConnection(this);
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdm_popup_dialog);
        setTitle(R.string.mdm_popup_title);
        // The progress dialog cannot be cancelled, so BACK or a touch outside cannot hide it while
        // the account is being removed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.ok).setOnClickListener(new RemoveAccountClickListener(this));
        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Unbind comes before super.onDestroy so the connection is released while the activity is
        // still valid. Dismissing the dialog keeps its window from outliving the activity.
        unbindSyncService();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    void bindSyncService() {
        // The guard ensures bindService runs at most once. bound holds its result, so a failed
        // bind is never unbound.
        if (!bound) {
            bound = bindService(new Intent(this, SyncControllerService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    void unbindSyncService() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        // This is cleared even when the service was never bound, so a later AccountRemover.load
        // does nothing.
        syncService = null;
    }

    /** The next connection reads the application version again. */
    void resetVersionCheck() {
        ActiveSyncConnection.cachedAppVersion = null;
    }

    /** Removes the account; SettingsHandlerRunnable calls it off the UI thread. */
    final class AccountRemover {
        void load() {
            // load runs off the UI thread, so the field is read once into a local. An unbind that
            // nulls it between the check and the call then cannot cause a NullPointerException.
            SyncControllerService service = syncService;
            if (service != null) {
                service.removeAccount();
            }
        }
    }
}
