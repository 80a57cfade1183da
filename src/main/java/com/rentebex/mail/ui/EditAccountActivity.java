/*
 * Prefills the mail address, user, server and domain from the stored account values, leaving the
 * password empty, and binds the sync controller service for the activity's lifetime. Next collects
 * the fields into Properties and starts a login through SyncLauncher, whose result comes back on
 * the handler. On what 0 the four keys are written to the AccountStore, with the password
 * scrambled. An SSL error that carries a certificate offers to accept it, and any other error
 * offers a retry. Activity results are forwarded to the certificate dialog, which is released in
 * onDestroy when the service is unbound.
 */
package com.rentebex.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.SyncLauncher;
import com.rentebex.mail.provider.AccountQuery;

import java.util.Properties;

/**
 * Edits the account's user, password, server and domain (the fix after a 401); the new settings
 * are checked by a login before they are stored.
 */
public class EditAccountActivity extends Activity {
    /**
     * KEYS and IDS are parallel, so KEYS[i] is stored from field IDS[i]; index 1 is the password.
     */
    private static final String[] KEYS = {"user_id", "password", "host", "domain"};
    private static final int[] IDS = {R.id.user_id, R.id.password, R.id.server, R.id.domain};
    SyncControllerService syncService;
    private AccountServiceConnection connection = new AccountServiceConnection(this);
    private ClientCertificateDialog clientCertificateDialog;
    private ProgressDialog verifyDialog;
    private Properties params;
    /**
     * Results that arrive after finish() are dropped, so no dialog is shown on a closing activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                onVerified(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_account);
        // This is paired with unbindService in onDestroy.
        bindService(new Intent(this, SyncControllerService.class), connection, BIND_AUTO_CREATE);
        clientCertificateDialog = new ClientCertificateDialog(this);
        findViewById(R.id.client_certificate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clientCertificateDialog.show();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retry(null);
            }
        });
        // Only these four columns are asked for. When values is null, every field stays blank.
        ContentValues values = AccountQuery.getAccountValues(getContentResolver(), new String[] {"email_address", "user_id", "host", "domain"});
        if (values != null) {
            ((EditText) findViewById(R.id.email)).setText(values.getAsString("email_address"));
            for (int i = 0; i < IDS.length; i++) {
                // Index 1 is the password; its column is not queried, so it is skipped.
                if (i != 1) {
                    ((EditText) findViewById(IDS[i])).setText(values.getAsString(KEYS[i]));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        clientCertificateDialog.release();
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the certificate dialog, including the file chooser's result.
        clientCertificateDialog.onActivityResult(requestCode, resultCode, data);
    }

    /** Logs in with the entered settings. */
    void retry(Object value) {
        // A fresh Properties is built on each try, and onVerified reads it back, so it holds
        // exactly the values that were tested.
        params = new Properties();
        params.setProperty("email_address", ((EditText) findViewById(R.id.email)).getText().toString());
        for (int i = 0; i < IDS.length; i++) {
            // Each of the four fields is trimmed, the password included, so leading or trailing
            // spaces are neither sent nor stored; the mail address is not trimmed.
            params.setProperty(KEYS[i], ((EditText) findViewById(IDS[i])).getText().toString().trim());
        }
        verifyDialog = ProgressDialog.show(this, null, getString(R.string.verify_account));
        // The login result comes back on the handler, and onVerified dismisses the progress dialog
        // there.
        new SyncLauncher(this).startSync(params, handler);
    }

    private void onVerified(Message msg) {
        verifyDialog.dismiss();
        // what 0 means the login worked, and only then are the settings stored.
        if (msg.what == 0) {
            AccountStore store = AccountStore.getInstance(this);
            for (String key : KEYS) {
                String value = params.getProperty(key);
                // Only the password goes through AesStringCipher.scramble; the other three are
                // stored as entered, after trimming.
                store.updateString(key, "password".equals(key) ? AesStringCipher.scramble(value) : value);
            }
            new AlertDialog.Builder(this).setMessage(R.string.account_saved)
                    .setPositiveButton(android.R.string.ok, new AccountDialogOkListener(this, msg)).show();
        } else if (msg.arg1 == -4 && msg.obj != null) {
            // arg1 -4 with a certificate in obj is the SSL case, and accepting hands msg.obj to
            // CertificateInstallClickListener.
            new AlertDialog.Builder(this).setMessage(R.string.error_ssl)
                    .setPositiveButton(R.string.accept, new CertificateInstallClickListener(this, msg.obj))
                    .setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener(this)).show();
        } else {
            // Any other failure turns arg1 into a message through UiUtils with kind 3, and Retry
            // goes through AccountDialogClickListener.
            new AlertDialog.Builder(this).setMessage(UiUtils.getErrorMessage(this, 3, msg.arg1))
                    .setPositiveButton(R.string.retry, new AccountDialogClickListener(this, msg))
                    .setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener(this)).show();
        }
    }

    /** The server's certificates were accepted: logs in again. */
    void onCertificatesImported() {
        // The whole login runs again with the fields' current contents.
        retry(null);
    }

    void handleCallback(Object value) {
        Toast.makeText(this, R.string.account_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
