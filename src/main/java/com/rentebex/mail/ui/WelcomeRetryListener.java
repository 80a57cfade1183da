/*
 * Retries by passing the data captured when the dialog was built back to Welcome.retry, whichever
 * button is pressed.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeRetryListener implements DialogInterface.OnClickListener {
    final Object data;
    final Welcome welcome;

    WelcomeRetryListener(Welcome welcome, Object data) {
        this.welcome = welcome;
        this.data = data;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.retry(this.data);
    }
}
