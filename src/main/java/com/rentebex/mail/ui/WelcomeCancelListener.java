/*
 * Finishes the welcome activity when its dialog is cancelled, so backing out of the dialog leaves
 * the screen as well.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeCancelListener implements DialogInterface.OnCancelListener {
    final Welcome welcome;

    WelcomeCancelListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        this.welcome.finish();
    }
}
