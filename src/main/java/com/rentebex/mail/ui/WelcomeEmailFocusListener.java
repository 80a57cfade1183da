/*
 * When the email field loses focus, fills an empty user id with the part of the address before the
 * first "@".
 */
package com.rentebex.mail.ui;

import android.view.View;

class WelcomeEmailFocusListener implements android.view.View.OnFocusChangeListener {
  final Welcome welcome;

  WelcomeEmailFocusListener(final Welcome welcome) {
    super();
    this.welcome = welcome;
  }

  @Override
  public void onFocusChange(final View v, final boolean hasFocus) {
    if (!hasFocus) {

      final String emailAddress = this.welcome.emailInput.getText().toString();

      // update login / user id with the part of the email before the "@"
      // sign.
      final int atPos = emailAddress.indexOf('@');
      if ((atPos > 0) && (this.welcome.userIdInput.getText().toString().length() == 0)) {
        this.welcome.userIdInput.setText(emailAddress.subSequence(0, atPos));
        final int len = this.welcome.userIdInput.getText().length();
        // Puts the cursor after the copied text, at 4 for "user".
        this.welcome.userIdInput.setSelection(len);
      }
    }
  }
}
