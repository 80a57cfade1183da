/*
 * Sets zoom control visibility from messages: what 1 hides and what 2 shows, through setVisible
 * with true as its second argument. Other values are ignored.
 */
package com.rentebex.mail.ui.mail;

import android.os.Handler;
import android.os.Message;

class ViewStateHandler extends Handler {
    final ZoomControlsHelper owner;

    ViewStateHandler(ZoomControlsHelper arg) {
        super();
        this.owner = arg;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.setVisible(false, true);
                break;
            case 2:
                owner.setVisible(true, true);
                break;
        }
    }
}
