package com.rentebex.mail.ui.mail;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rentebex.mail.R;

/**
 * Mail settings: the way to the receiving, sending and other settings.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No listeners are set here; the whole screen comes from mail_settings.
		addPreferencesFromResource(R.xml.mail_settings);
	}
}
