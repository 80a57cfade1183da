package com.rentebex.mail.ui.mail;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;

import java.io.File;

/**
 * Other mail settings: hiding attachments from the media scanner, delete and read options, the
 * viewer's text size and the way to the S/MIME settings.
 */
public class MiscSettings extends PreferenceActivity {
	/**
	 * Keeps a handler tied to this activity for the screen's lifetime.
	 */
	final MiscSettingsHandler handler = new MiscSettingsHandler(this);

	/** True while the .nomedia marker keeps attachments out of the media scanner. */
	public static boolean isExcludeAttachments() {
		// Only the marker's existence counts; the file's content is never read.
		return new File(AccountStore.getStoragePath() + "/.nomedia").exists();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.misc_settings);
		// Both keys must exist in misc_settings, or findPreference returns null and these calls
		// throw.
		findPreference("exclude_attachments").setOnPreferenceChangeListener(new MiscSettingsChangeListener(this));
		findPreference("smime_settings").setOnPreferenceClickListener(new SMimeSettingsClickListener(this));
	}
}
