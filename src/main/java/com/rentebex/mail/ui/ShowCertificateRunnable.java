package com.rentebex.mail.ui;

import com.rentebex.mail.engine.activesync2.ClientCertManager;

/**
 * Reads the stored certificate path on the worker and hands it to the dialog as message 100.
 */
class ShowCertificateRunnable implements Runnable {
    final ClientCertificateDialog owner;

    ShowCertificateRunnable(ClientCertificateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on a worker, so the path reaches the dialog only through the handler message.
        String path = ClientCertManager.getInstance().getCertPath(this.owner.activity);
        this.owner.uiCallback.sendMessage(this.owner.uiCallback.obtainMessage(100, path));
    }
}
