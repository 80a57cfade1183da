/*
 * Runs the welcome screen's message loop on the thread that created it. Result and error codes
 * from account setup go to the activity, and codes 101 to 103 drive account activation. Message
 * 101 reschedules itself each second, starts a background key lookup on the first tick and gives
 * up after about a minute. 102 reports completion and 103 aborts; each removes any queued 102 and
 * 103 messages and closes the activation dialog.
 */
package com.rentebex.mail.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WelcomeHandler extends Handler {
    final Welcome welcome;

    WelcomeHandler(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are dropped, so no dialogs or
        // screens are shown on a closing activity.
        if (this.welcome.isFinishing()) {
            Log.w(Welcome.TAG, "discard message - Activity is finishing...");
            return;
        }
        switch (msg.what) {
            case -1:
                this.welcome.handleError(msg);
                break;
            case 0:
                this.welcome.handleResult(msg);
                break;
            case 2:
                this.welcome.onAccountVerified();
                break;
            case 101:
                // polls once a second; arg1 carries the elapsed milliseconds
                if (!this.welcome.activationCancelled && !hasMessages(102) && !hasMessages(103)) {
                    // The first tick, with arg1 of 0, starts the ActivationKeyRunnable thread and
                    // gives it this handler.
                    if (msg.arg1 == 0) {
                        new Thread(new ActivationKeyRunnable(this)).start();
                        sendMessageDelayed(obtainMessage(101, msg.arg1 + 1000, 0), 1000L);
                        break;
                    } else if (msg.arg1 > 60000) {
                        Log.w(Welcome.TAG, "activation timeout - elapsed:" + msg.arg1);
                        sendEmptyMessage(103);
                        break;
                    } else {
                        sendMessageDelayed(obtainMessage(101, msg.arg1 + 1000, 0), 1000L);
                        break;
                    }
                }
                // Once activation is cancelled or a 102 or 103 is queued, the tick is dropped and
                // polling stops.
                break;
            case 102:
                removeMessages(102);
                removeMessages(103);
                if (this.welcome.activationDialog != null) {
                    this.welcome.activationDialog.dismiss();
                }
                // With no activationResult, the screen falls back to account setup and returns
                // without reaching super.handleMessage.
                if (this.welcome.activationResult == null) {
                    this.welcome.showAccountSetup();
                    return;
                } else {
                    this.welcome.onActivated();
                    break;
                }
            case 103:
                removeMessages(102);
                removeMessages(103);
                if (this.welcome.activationDialog != null) {
                    this.welcome.activationDialog.dismiss();
                }
                this.welcome.showAccountSetup();
                break;
        }
        // The base Handler.handleMessage does nothing, so this call adds no behavior.
        super.handleMessage(msg);
    }
}
