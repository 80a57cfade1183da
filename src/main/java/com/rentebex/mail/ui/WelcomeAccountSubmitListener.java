/*
 * Submits account settings after the user accepts the server's certificate. It shows a
 * verification progress dialog, imports the accepted certificates and marks the server certificate
 * as accepted. It then builds a Properties set from either the automatic setup form (setupMode 1)
 * or the manual form. Finally it hands that set to the sync launcher, together with the screen's
 * handler for the reply. The static setupMode chosen earlier decides which fields are read.
 */
package com.rentebex.mail.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.activesync2.AccountSetupHelper;

import java.security.cert.X509Certificate;
import java.util.Properties;

class WelcomeAccountSubmitListener implements DialogInterface.OnClickListener {
    /**
     * Held as Object and cast to X509Certificate[] on click, so it must be that array type.
     */
    final Object certificates;
    final com.rentebex.mail.engine.SyncLauncher creator;
    final Welcome welcome;

    WelcomeAccountSubmitListener(Welcome welcome, Object certificates, com.rentebex.mail.engine.SyncLauncher creator) {
        this.welcome = welcome;
        this.certificates = certificates;
        this.creator = creator;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // A new progress dialog is created only when the current one is not showing, and
        // verifyDialog must be non-null at this point.
        if (!this.welcome.verifyDialog.isShowing()) {
            this.welcome.verifyDialog = null;
            this.welcome.verifyDialog = new ProgressDialog(this.welcome);
            this.welcome.verifyDialog.setCancelable(false);
            this.welcome.verifyDialog.setMessage(this.welcome.getString(R.string.verify_account));
            this.welcome.verifyDialog.show();
        }

        // The certificates are imported and marked as accepted before the request is built and
        // passed to startSync.
        com.rentebex.mail.engine.EngineNotifier.importCertificates(this.welcome, (X509Certificate[]) this.certificates);
        AccountSetupHelper.setServerCertAccepted(this.welcome, true);

        String emailAddress;
        String email_password;
        Properties params = new Properties();
        if (Welcome.setupMode == 1) {
            String email = this.welcome.emailInput.getText().toString();
            String user_id = this.welcome.userIdInput.getText().toString();

            // The address and user id are trimmed, while the password is kept exactly as typed.
            emailAddress = email != null ? email.trim() : email;
            String userId = user_id != null ? user_id.trim() : user_id;
            params.setProperty("email_address", emailAddress);
            params.setProperty("user_id", userId);
            params.setProperty("user_device_type", Welcome.deviceType);

            email_password = this.welcome.passwordInput.getText().toString();
            params.setProperty("password", email_password);

            String host = this.welcome.serverHost;
            // Host and domain come from values found earlier and are added only when non-empty.
            // The device type comes from the static Welcome.deviceType.
            if (host != null && host.length() > 0) {
                params.setProperty("host", this.welcome.normalizeHost(host));
            }
            String domain = this.welcome.domainName;
            if (domain != null && domain.length() > 0) {
                params.setProperty("domain", domain);
            }
        } else {
            // Manual mode reads every field from the form. The password field is shared by both
            // modes.
            String email = this.welcome.manualEmailInput.getText().toString();
            String user_id = this.welcome.manualUserIdInput.getText().toString();

            String device_type = this.welcome.deviceTypeInput.getText().toString();
            String host = this.welcome.serverInput.getText().toString();
            String domain = this.welcome.domainInput.getText().toString();

            emailAddress = email != null ? email.trim() : email;
            String userId = user_id != null ? user_id.trim() : user_id;
            String userDeviceType = device_type != null ? device_type.trim() : device_type;
            String server = host != null ? host.trim() : host;
            String domain2 = domain != null ? domain.trim() : domain;
            params.setProperty("email_address", emailAddress);
            params.setProperty("user_id", userId);
            params.setProperty("user_device_type", userDeviceType);

            email_password = this.welcome.passwordInput.getText().toString();
            params.setProperty("password", email_password);
            // In this mode host and domain are always set, even when empty, and the host first
            // passes through normalizeHost.
            params.setProperty("host", this.welcome.normalizeHost(server));
            params.setProperty("domain", domain2);
            // SSL and client certificate options are written as "T" only when checked. An
            // unchecked box leaves its key absent.
            if (this.welcome.useSslCheck.isChecked()) {
                params.setProperty("use_ssl", "T");
            }
            if (this.welcome.useClientCertCheck.isChecked()) {
                params.setProperty("use_client_cert", "T");
            }
        }

        this.creator.startSync(params, this.welcome.handler);
        // Clears the static pending dialog marker once the request has been launched.
        Welcome.pendingDialog = null;
    }
}
