/*
 * Confirms the account form. In manual mode it captures the typed server host, then submits the
 * account, clears the pending result and error, and fills in the device type if none is stored
 * yet.
 */
package com.rentebex.mail.ui;

import android.text.TextUtils;
import android.view.View;

import com.rentebex.mail.engine.AccountStore;

class WelcomeConfirmListener implements View.OnClickListener {
    final Welcome welcome;

    WelcomeConfirmListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Only setupMode 2 copies the host from the form. Otherwise serverHost keeps its earlier
        // value.
        if (Welcome.setupMode == 2) {
            this.welcome.serverHost = this.welcome.serverInput.getText().toString();
        }
        this.welcome.submitAccount();
        Welcome.pendingResult = null;
        Welcome.pendingError = null;
        // The device type is looked up only when it is null or empty, and only after submitAccount
        // has run.
        if (TextUtils.isEmpty(Welcome.deviceType)) {
            Welcome.deviceType = AccountStore.getDeviceType(this.welcome);
        }
    }
}
