/*
 * On any button press, passes the data captured when the dialog was built to
 * Welcome.handleCallback, so the listener needs no knowledge of the payload.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeCallbackListener implements DialogInterface.OnClickListener {
    final Object data;
    final Welcome welcome;

    WelcomeCallbackListener(Welcome welcome, Object data) {
        this.welcome = welcome;
        this.data = data;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.handleCallback(this.data);
    }
}
