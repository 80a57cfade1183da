package com.rentebex.mail.ui.mail;

import com.rentebex.mail.provider.FolderHelper;

/**
 * Waits while mail commands are still queued for the sync the composer started, then lets the
 * composer update its state on the UI thread.
 */
class SyncStatusRunnable implements Runnable {
    final ComposerHandler handler;
    final int windowId;

    SyncStatusRunnable(ComposerHandler handler, int windowId) {
        this.handler = handler;
        this.windowId = windowId;
    }

    @Override
    public void run() {
        final Composer composer = handler.composer;
        // The queue is checked once a second. The loop stops early if the composer is finishing.
        while (!composer.isFinishing() && FolderHelper.hasPendingCommands(composer.getContentResolver(), 2)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // If the thread is interrupted, it returns without posting, so updateState is not
                // called.
                return;
            }
        }
        // updateState runs on the handler's thread, even when the loop ended because the composer
        // is finishing.
        handler.post(new Runnable() {
            public void run() {
                composer.updateState();
            }
        });
    }
}
