/*
 * Cancels activation by setting the flag that stops the 101 polling loop in WelcomeHandler. It
 * then posts 103, so the handler closes the activation dialog and shows account setup.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeCancelActivationListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    WelcomeCancelActivationListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.activationCancelled = true;
        this.welcome.handler.sendEmptyMessage(103);
    }
}
