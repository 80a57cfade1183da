/*
 * Enables the client certificate option and its button when the checkbox is checked, and disables
 * both when it is cleared.
 */
package com.rentebex.mail.ui;

import android.widget.Button;
import android.widget.CompoundButton;

import com.rentebex.mail.R;

/**
 * Certificate check listener.
 */
class CertificateCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
  final Welcome welcome;

  CertificateCheckedChangeListener(final Welcome welcome) {
    super();
    this.welcome = welcome;
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    final Button certButton = (Button) welcome.findViewById(R.id.client_certificate);
    // If the button is not in the current layout, the option is left untouched too, so the two
    // never get out of step.
    if (certButton != null) {
      if (isChecked) {
        this.welcome.clientCertificateOption.setEnabled(true);
        certButton.setEnabled(true);
      } else {
        this.welcome.clientCertificateOption.setEnabled(false);
        certButton.setEnabled(false);
      }
    }
  }
}
