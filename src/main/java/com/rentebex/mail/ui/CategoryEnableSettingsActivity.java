package com.rentebex.mail.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rentebex.mail.R;

/**
 * Turns categories on or off for mail, contacts, calendar, tasks and notes.
 */
public class CategoryEnableSettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All the switches come from the XML resource; this class adds no handling of its own.
		addPreferencesFromResource(R.xml.category_enable_settings);
	}
}
