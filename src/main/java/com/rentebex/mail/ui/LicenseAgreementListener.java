/*
 * Records that the license was accepted by setting a flag in the default shared preferences when
 * the dialog button is pressed.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LicenseAgreementListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    LicenseAgreementListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.welcome).edit();
        editor.putBoolean("preference_license_agreement", true);
        // commit writes synchronously, so the flag is stored before this method returns. The
        // dialog itself is not touched here.
        editor.commit();
    }
}
