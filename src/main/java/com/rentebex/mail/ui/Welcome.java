/*
 * Runs the first-run flow. The licence dialog shows in onCreate when consent is missing, and Next
 * first leads to the network check. Activation shows a progress dialog and sends message 101 to
 * WelcomeHandler. Then comes the add-account form in automatic (1) or manual (2) mode.
 * submitAccount hands its Properties to SyncLauncher, whose results come back through the handler
 * to handleResult or handleError. onAccountVerified returns RESULT_OK to the caller. The static
 * fields outlive single instances within the process.
 */
package com.rentebex.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.SyncLauncher;

import java.util.Properties;

/**
 * First-run setup: licence agreement, network check, activation, account setup (automatic or
 * manual) and its verification against the server.
 */
public class Welcome extends Activity {
    static final String TAG = "Welcome";
    /**
     * Static, so the device type is read from AccountStore once per process and reused by later
     * instances.
     */
    static String deviceType;
    /**
     * 1 means automatic and 2 means manual. Being static, the choice survives when Welcome is
     * recreated in the same process.
     */
    static int setupMode = 1;
    static Object pendingDialog;
    static Object pendingResult;
    static Object pendingError;

    ProgressDialog verifyDialog;
    Dialog activationDialog;
    Object activationResult;
    boolean activationCancelled;
    WelcomeHandler handler;
    String serverHost;
    String domainName;
    EditText emailInput;
    EditText userIdInput;
    EditText passwordInput;
    EditText manualEmailInput;
    EditText manualUserIdInput;
    EditText deviceTypeInput;
    EditText serverInput;
    EditText domainInput;
    CheckBox useSslCheck;
    CheckBox useClientCertCheck;
    View clientCertificateOption;
    ClientCertificateDialog clientCertificateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WelcomeHandler(this);
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = AccountStore.getDeviceType(this);
        }
        setContentView(R.layout.welcome);
        // Next first leads to the network check; initAddAccountView later rebinds it for the form.
        findViewById(R.id.next).setOnClickListener(new WelcomeNetworkCheckListener(this));
        // The licence dialog only shows until it has been agreed to once.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_license_agreement", false)) {
            new AlertDialog.Builder(this).setTitle(R.string.license_title).setMessage(R.string.license_text)
                    .setPositiveButton(R.string.agree, new LicenseAgreementListener(this))
                    .setNegativeButton(R.string.disagree, new WelcomeExitListener(this))
                    .setOnCancelListener(new WelcomeCancelListener(this)).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (clientCertificateDialog != null) {
            clientCertificateDialog.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (clientCertificateDialog != null) {
            clientCertificateDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Activation: asks the licence service for a key; a refusal goes on to the account setup. */
    void startAccountSetup() {
        activationCancelled = false;
        activationResult = null;
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.activating));
        dialog.setCancelable(false);
        // The dialog can't be dismissed with Back; only its Cancel button, through
        // WelcomeCancelActivationListener, stops activation.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new WelcomeCancelActivationListener(this));
        activationDialog = dialog;
        dialog.show();
        // Message 101 with both arguments 0 starts the activation work on the handler.
        handler.sendMessage(handler.obtainMessage(101, 0, 0));
    }

    void applyActivationKey(String key) {
        activationResult = key;
    }

    void onActivated() {
        showAccountSetup();
    }

    void showAccountSetup() {
        // Opening the form always starts in automatic mode, whatever mode was chosen before.
        setupMode = 1;
        setTitle(R.string.account_label);
        setContentView(R.layout.add_account);
        initAddAccountView();
    }

    void initAddAccountView() {
        // The layout has a single email view and a single user id view, so each is stored under
        // both its automatic and manual field.
        emailInput = manualEmailInput = (EditText) findViewById(R.id.email);
        userIdInput = manualUserIdInput = (EditText) findViewById(R.id.user_id);
        passwordInput = (EditText) findViewById(R.id.password);
        serverInput = (EditText) findViewById(R.id.server);
        domainInput = (EditText) findViewById(R.id.domain);
        deviceTypeInput = (EditText) findViewById(R.id.device_type);
        useSslCheck = (CheckBox) findViewById(R.id.use_ssl);
        useClientCertCheck = (CheckBox) findViewById(R.id.use_client_cert);
        clientCertificateOption = findViewById(R.id.client_certificate_option);
        emailInput.setOnFocusChangeListener(new WelcomeEmailFocusListener(this));
        userIdInput.setOnFocusChangeListener(new WelcomeFocusListener(this));
        // The device type is only filled in when the field is empty, so the user's edits survive a
        // rebuild of the form.
        if (TextUtils.isEmpty(deviceTypeInput.getText())) {
            deviceTypeInput.setText(deviceType);
        }
        useClientCertCheck.setOnCheckedChangeListener(new CertificateCheckedChangeListener(this));
        findViewById(R.id.client_certificate).setOnClickListener(new WelcomeActionClickListener(this));
        // The certificate dialog is made once and kept across rebuilds; onDestroy releases it, and
        // onActivityResult passes results on to it.
        if (clientCertificateDialog == null) {
            clientCertificateDialog = new ClientCertificateDialog(this);
        }
        CheckBox manual = (CheckBox) findViewById(R.id.manual_setup);
        manual.setChecked(setupMode == 2);
        // Toggling the box rebuilds the form by calling initAddAccountView again. That re-reads
        // the views, sets this listener again and rebinds Next for the new mode.
        manual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                setupMode = checked ? 2 : 1;
                initAddAccountView();
            }
        });
        findViewById(R.id.manual_settings).setVisibility(setupMode == 2 ? View.VISIBLE : View.GONE);
        // Manual mode confirms through WelcomeConfirmListener first, while automatic mode connects
        // directly.
        findViewById(R.id.next).setOnClickListener(setupMode == 2 ? new WelcomeConfirmListener(this) : new WelcomeConnectClickListener(this));
    }

    void connect() {
        submitAccount();
    }

    /** Checks the address and starts the login with the entered settings. */
    void submitAccount() {
        String email = emailInput.getText().toString().trim();
        // The address needs an '@' after at least one character: "a@b" passes, while "@b" (index
        // 0) and "ab" (-1) fail.
        if (email.indexOf('@') <= 0) {
            showError(getString(R.string.enter_valid_address));
            return;
        }
        Properties params = new Properties();
        params.setProperty("email_address", email);
        params.setProperty("user_id", userIdInput.getText().toString().trim());
        // The password is not trimmed, unlike the other fields, so leading or trailing spaces are
        // kept.
        params.setProperty("password", passwordInput.getText().toString());
        // Automatic mode sends the detected device type and ignores the field.
        params.setProperty("user_device_type", setupMode == 2 ? deviceTypeInput.getText().toString().trim() : deviceType);
        if (setupMode == 2) {
            // The domain is only read from the form in manual mode; otherwise domainName keeps
            // whatever it held before.
            domainName = domainInput.getText().toString().trim();
            if (useSslCheck.isChecked()) {
                // Each flag is set to "T" only when its box is checked, and left out otherwise.
                params.setProperty("use_ssl", "T");
            }
            if (useClientCertCheck.isChecked()) {
                params.setProperty("use_client_cert", "T");
            }
        }
        if (!TextUtils.isEmpty(serverHost)) {
            params.setProperty("host", normalizeHost(serverHost));
        }
        if (!TextUtils.isEmpty(domainName)) {
            params.setProperty("domain", domainName);
        }
        verifyDialog = new ProgressDialog(this);
        // Not cancelable; cancelVerification dismisses it on error or success.
        verifyDialog.setCancelable(false);
        verifyDialog.setMessage(getString(R.string.verify_account));
        verifyDialog.show();
        // The outcome comes back on handler, which calls handleResult or handleError.
        new SyncLauncher(this).startSync(params, handler);
    }

    /** Strips a scheme and a trailing slash from a server address. */
    String normalizeHost(String host) {
        // Only text before the first "://" is dropped, and only one trailing slash is removed. A
        // host without a scheme just loses a final slash.
        host = host.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** Login succeeded: adds the account and syncs its folders. */
    void handleResult(Message msg) {
        pendingResult = msg.obj;
        // The Properties returned by the login are used as the account settings for this second
        // step, which reports to the same handler.
        new SyncLauncher(this).startAccountSync((Properties) msg.obj, handler);
    }

    void handleError(Message msg) {
        cancelVerification();
        pendingError = msg;
        // Error -4 with a certificate shows that certificate for acceptance; accepting resubmits
        // through WelcomeAccountSubmitListener with it.
        if (msg.arg1 == -4 && msg.obj != null) {
            View v = getLayoutInflater().inflate(R.layout.certificate_view, null);
            UiUtils.populateCertificateView(v, msg.obj);
            pendingDialog = new AlertDialog.Builder(this).setTitle(R.string.error_ssl).setView(v).setPositiveButton(R.string.accept, new WelcomeAccountSubmitListener(this, msg.obj, new SyncLauncher(this)))
                    .setNegativeButton(android.R.string.cancel, new WelcomeDismissListener(this)).show();
            return;
        }
        // Any other error takes its text from the code in arg1 under category 3. Retry submits
        // again, Manual setup switches to the manual form, and Cancel clears the pending error and
        // the password.
        new AlertDialog.Builder(this).setTitle(R.string.verify_failure).setMessage(UiUtils.getErrorMessage(this, 3, msg.arg1))
                .setPositiveButton(R.string.retry, new WelcomeRetryListener(this, msg))
                .setNeutralButton(R.string.manual_setup, new WelcomeCallbackListener(this, msg))
                .setNegativeButton(android.R.string.cancel, new WelcomeResetListener(this)).show();
    }

    void handleCallback(Object data) {
        // After a failure, the form switches to manual mode so the user can enter server settings.
        setupMode = 2;
        initAddAccountView();
    }

    void retry(Object data) {
        submitAccount();
    }

    void resetAccount() {
        pendingError = null;
        passwordInput.setText("");
    }

    void cancelVerification() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
    }

    void onAccountVerified() {
        cancelVerification();
        // RESULT_OK is what makes SyncActivity go on to the Inbox sync instead of finishing.
        setResult(RESULT_OK);
        finish();
    }

    void showError(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    void showErrorDialog(String message) {
        // Unlike showError, closing this dialog goes through WelcomeFinishListener.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, new WelcomeFinishListener(this)).show();
    }
}
