/*
 * Handler that each FullscreenButton creates for itself: MSG_FADEOUT, sent with a delay by
 * scheduleHide, hides the button with animation, and MSG_SETVISIBLE shows it.
 */
package com.rentebex.mail.viewer.ui;

import android.os.Handler;
import android.os.Message;

class FullscreenHandler extends Handler {
    static final int MSG_FADEOUT = 1;
    static final int MSG_SETVISIBLE = 2;
    final FullscreenButton fullscreenButton;

    FullscreenHandler(FullscreenButton fullscreenButton) {
        this.fullscreenButton = fullscreenButton;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FADEOUT :
                fullscreenButton.setVisible(false, true);
                break;
            case MSG_SETVISIBLE :
                fullscreenButton.setVisible(true, true);
        }
    }
}
