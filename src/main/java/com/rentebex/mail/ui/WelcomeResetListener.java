/*
 * Resets the account through Welcome.resetAccount when the dialog button is pressed. Which button
 * was pressed is not checked.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class WelcomeResetListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    WelcomeResetListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.welcome.resetAccount();
    }
}
