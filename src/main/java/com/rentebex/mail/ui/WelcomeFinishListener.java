/*
 * Closes the welcome activity when the dialog button is pressed, with the same effect as
 * WelcomeExitListener.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeFinishListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    WelcomeFinishListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.finish();
    }
}
