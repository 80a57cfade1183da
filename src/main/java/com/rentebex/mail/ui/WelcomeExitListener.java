/*
 * Closes the welcome activity when the dialog button is pressed, with the same effect as
 * WelcomeFinishListener.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeExitListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    WelcomeExitListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.finish();
    }
}
