/*
 * Starts account setup only when a network is available. Otherwise it shows an error dialog with
 * the network-disconnected message and returns before any setup begins.
 */
package com.rentebex.mail.ui;

import android.view.View;

import com.rentebex.mail.R;

class WelcomeNetworkCheckListener implements View.OnClickListener {
    final Welcome welcome;

    WelcomeNetworkCheckListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!UiUtils.isNetworkAvailable(this.welcome)) {
            this.welcome.showErrorDialog(this.welcome.getResources().getString(R.string.error_network_disconnect));
            return;
        }
        this.welcome.startAccountSetup();
    }
}
