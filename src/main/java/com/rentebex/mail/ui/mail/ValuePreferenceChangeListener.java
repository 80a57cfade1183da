/*
 * Passes the new preference value as a string to ReceivingSettings.updateValue, and returns true
 * so the preference keeps the new value.
 */
package com.rentebex.mail.ui.mail;

import android.preference.Preference;

class ValuePreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final ReceivingSettings owner;
	
	ValuePreferenceChangeListener(ReceivingSettings settings) {
		owner=settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String summary=newValue.toString();

		ReceivingSettings.updateValue(owner, summary);
		return true;
	}
	
};
