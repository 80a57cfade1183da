/*
 * Opens the SMimeSettings activity from the owning MiscSettings screen when the preference is
 * clicked, and returns true to report the click as handled.
 */
package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

import com.rentebex.mail.smime.SMimeSettings;

class SMimeSettingsClickListener implements Preference.OnPreferenceClickListener{
    final MiscSettings owner;

    SMimeSettingsClickListener(MiscSettings miscSettings) {
        this.owner = miscSettings;
    }

    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.owner, SMimeSettings.class);
        owner.startActivity(intent);
        return true;
    }
}
