/*
 * Shows one preference holding the stored lock time, kept in seconds but shown and picked in whole
 * minutes. Tapping it opens a NumberPickerDialog that starts at the current value. The picker's
 * maximum is capped by the provisioned policy only when that policy is active and has a positive
 * timeout. LockTimeListener receives the chosen value.
 */
package com.rentebex.mail.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.engine.provision.PasswordPolicy;

/**
 * Sets the idle time after which the app asks for its lock password again; a server policy caps
 * it.
 */
public class LockSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    Preference lockTimePref;
    LockPasswordStore policyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policyManager = LockPasswordStore.getInstance(this);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        lockTimePref = new Preference(this);
        lockTimePref.setTitle(R.string.lock_prefers_lock_time_dlg_title);
        // The stored value is in seconds, and formatLockTime turns it into a minutes summary.
        lockTimePref.setSummary(formatLockTime(policyManager.getIntPref("policy_password_lock_time")));
        lockTimePref.setOnPreferenceClickListener(this);
        screen.addPreference(lockTimePref);
        setPreferenceScreen(screen);
    }

    String formatLockTime(int seconds) {
        // Integer division truncates, so 90 seconds shows as 1 minute and anything under 60 shows
        // as 0.
        int minutes = seconds / 60;
        // minutes is passed twice: first to pick the plural form, then to fill the number into the
        // text.
        return getResources().getQuantityString(R.plurals.Nminutes, minutes, minutes);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        NumberPickerDialog dialog = new NumberPickerDialog(this, policyManager.getIntPref("policy_password_lock_time") / 60);
        PasswordPolicy policy = policyManager.loadProvisionPolicy();
        // Without an active policy, or with a timeout of 0 or less, the picker keeps its own
        // maximum. For example, a lockTimeout of 900 seconds caps the picker at 15 minutes.
        if (policy.active && policy.lockTimeout > 0) {
            dialog.setMaxValue(policy.lockTimeout / 60);
        }
        dialog.setListener(new LockTimeListener(this));
        dialog.show();
        return true;
    }
}
