/*
 * Shows a confirmation dialog before account removal.
 */
package com.rentebex.mail.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.rentebex.mail.R;

/**
 * Asks before the account is removed; RemoveAccountClickListener2 does it.
 */
class RemoveAccountClickListener implements Preference.OnPreferenceClickListener {
	final GeneralOptionsPreferenceActivity activity;

	RemoveAccountClickListener(GeneralOptionsPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity).setMessage(R.string.remove_account_confirm)
				.setPositiveButton(android.R.string.ok, new RemoveAccountClickListener2(this))
				.setNegativeButton(android.R.string.cancel, null).show();
		return true;
	}
}
