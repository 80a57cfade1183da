/*
 * Preference click handler that opens OutOfOfficeActivity from the sending settings screen.
 */
package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

class OpenOutOfOfficeListener implements Preference.OnPreferenceClickListener {
    final SendingSettings settings;
    OpenOutOfOfficeListener(SendingSettings settings) {
        super();
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings, OutOfOfficeActivity.class);
        settings.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
