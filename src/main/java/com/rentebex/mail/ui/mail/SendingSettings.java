/*
 * Loads the sending preferences from XML and gives the signature and Out of Office entries
 * listeners that open their screens. The keep-sent checkbox is read from the account store when
 * the screen opens and written back through this activity's change listener.
 */
package com.rentebex.mail.ui.mail;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;

/**
 * Sending settings: signature, Out of Office, always Bcc myself, and keeping sent mail (an account
 * setting).
 */
public class SendingSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sending_settings);
		findPreference("signature").setOnPreferenceClickListener(new OpenSignatureListener(this));
		findPreference("out_of_office").setOnPreferenceClickListener(new OpenOutOfOfficeListener(this));
		CheckBoxPreference saveInSent = (CheckBoxPreference) findPreference("save_in_sent");
		saveInSent.setChecked(AccountStore.getInstance(this).getBoolean("save_in_sent"));
		saveInSent.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning the store's result means a failed update rejects the change, so the checkbox
		// keeps its old state.
		return AccountStore.getInstance(this).updateBoolean("save_in_sent", (Boolean) newValue);
	}
}
