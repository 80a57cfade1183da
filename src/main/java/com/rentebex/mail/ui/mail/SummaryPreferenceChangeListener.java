/*
 * Passes the new preference value as a string to ReceivingSettings.updateSummary, and returns true
 * so the preference keeps the new value.
 */
package com.rentebex.mail.ui.mail;

import android.preference.Preference;

class SummaryPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final ReceivingSettings owner;
	
	SummaryPreferenceChangeListener(ReceivingSettings settings) {
		owner=settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String summary=newValue.toString();

		ReceivingSettings.updateSummary(owner, summary);
		return true;
	}
	
};
