/*
 * Preference click handler that opens the Signature activity from the sending settings screen and
 * reports the click as handled.
 */
package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

class OpenSignatureListener implements Preference.OnPreferenceClickListener {
    final SendingSettings settings;
    OpenSignatureListener(SendingSettings settings) {
        super();
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings, Signature.class);
        settings.startActivity(intent);
        return true;
    }
}
