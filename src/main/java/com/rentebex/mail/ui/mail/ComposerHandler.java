/*
 * Composer message handler. It drops every message once the activity is finishing. It answers
 * message 100 by starting a background SyncStatusRunnable for the sync window id carried in arg1.
 */
package com.rentebex.mail.ui.mail;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ComposerHandler extends Handler {
    final Composer composer;
    ComposerHandler(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void handleMessage(Message msg) {
        if (composer.isFinishing()) {
            Log.w(Composer.TAG, "discard message - Activity is finishing...");
            return;
        }
        switch (msg.what) {
            case 100:
                if (0 != msg.arg1) {
                    // arg1 holds the sync window id; 0 means none, so no thread is started.
                    int syncWindowId = msg.arg1;
                    new Thread(new SyncStatusRunnable(this, syncWindowId)).start();
                }
                break;
            default :
                break;
        }
        super.handleMessage(msg);
    }
}
