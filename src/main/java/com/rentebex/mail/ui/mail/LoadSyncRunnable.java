/*
 * Runnable that starts a sync for the composer's account with the third argument 0 and stores the
 * returned request on the composer.
 */
package com.rentebex.mail.ui.mail;

import com.rentebex.mail.engine.SyncControllerService;

class LoadSyncRunnable implements Runnable {
    final Composer composer;
    LoadSyncRunnable(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void run() {
        composer.syncRequest = SyncControllerService.startSync(composer, composer.accountId, 0);
    }
}
