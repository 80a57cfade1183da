/*
 * Opens the client certificate popup from the welcome screen, using the dialog instance Welcome
 * owns.
 */
package com.rentebex.mail.ui;

import android.view.View;

class WelcomeActionClickListener implements android.view.View.OnClickListener {
  final Welcome welcome;

  WelcomeActionClickListener(final Welcome welcome) {
    super();
    this.welcome = welcome;
  }

  @Override
  public void onClick(final View v) {
    this.welcome.clientCertificateDialog.show();
  }
}
