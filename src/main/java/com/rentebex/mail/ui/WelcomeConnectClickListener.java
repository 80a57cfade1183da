/*
 * The connect button starts a connection only when a network is available. Otherwise it shows the
 * disconnected error through the welcome screen.
 */
package com.rentebex.mail.ui;

import android.view.View;

import com.rentebex.mail.R;

class WelcomeConnectClickListener implements android.view.View.OnClickListener {
  final Welcome welcome;

  WelcomeConnectClickListener(final Welcome welcome) {
    super();
    this.welcome = welcome;
  }

  @Override
  public void onClick(final View v) {

    if (!UiUtils.isNetworkAvailable(this.welcome)) {
      this.welcome.showError(this.welcome.getResources().getString(R.string.error_network_disconnect));
    } else {
      this.welcome.connect();
    }
  }
}
