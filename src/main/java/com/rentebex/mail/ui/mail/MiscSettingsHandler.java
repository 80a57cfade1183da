/*
 * Starts a background thread for each settings message. what 0 runs CreateNoMediaThread and what 1
 * runs DeleteNoMediaThread, each given this handler. All messages are then passed on to the base
 * Handler.
 */
package com.rentebex.mail.ui.mail;

import android.os.Handler;
import android.os.Message;

class MiscSettingsHandler extends Handler {
    final Object lock = new Object();
    final MiscSettings owner;

    MiscSettingsHandler(MiscSettings miscSettings) {
        this.owner = miscSettings;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                new CreateNoMediaThread(this).start();
                break;
            case 1:
                new DeleteNoMediaThread(this).start();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
