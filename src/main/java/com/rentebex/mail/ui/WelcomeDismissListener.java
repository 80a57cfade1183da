/*
 * Stops the running account verification and clears Welcome.pendingDialog, the same marker the
 * submit listener clears after launching setup.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeDismissListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    WelcomeDismissListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.cancelVerification();
        Welcome.pendingDialog = null;
    }
}
