/*
 * Reads the certificate path and password from the owner's fields, shows progress, then runs the
 * check and import on the owner's worker handler. A file or password that fails the validity check
 * gives status 102 and skips the import, and an IOException during the import gives status 101.
 * Every run ends with one message back to the UI handler.
 */
package com.rentebex.mail.ui;

import android.view.View;

import com.rentebex.mail.engine.activesync2.ClientCertManager;

import java.io.File;

/**
 * Installs the chosen certificate file on the worker; the result goes to the dialog's handler as
 * message 101 (obj = success, arg1 = 102 when the password is wrong).
 */
class ClientCertInstallClickListener implements View.OnClickListener {
    final ClientCertificateDialog owner;

    ClientCertInstallClickListener(ClientCertificateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Both fields are read here on the UI thread, before the post, since views must not be
        // touched from the worker.
        final File file = new File(this.owner.certFileField.getText().toString());
        final String password = this.owner.passwordField.getText().toString();
        this.owner.showProgress();
        this.owner.workerHandler.post(new Runnable() {
            public void run() {
                ClientCertManager manager = ClientCertManager.getInstance();
                boolean ok = false;
                int status = 0;
                if (!manager.isValidCertificate(file, password)) {
                    status = 102;
                } else {
                    try {
                        ok = manager.importCertificate(owner.activity, file, password);
                        // The cached key managers are cleared only when importCertificate returns
                        // without throwing.
                        manager.clearKeyManagers();
                    } catch (java.io.IOException e) {
                        status = 101;
                    }
                }
                // ok stays false unless importCertificate returned true; for example, a wrong
                // password gives what 101, arg1 102 and obj false.
                owner.uiCallback.sendMessage(owner.uiCallback.obtainMessage(101, status, 0, Boolean.valueOf(ok)));
            }
        });
    }
}
