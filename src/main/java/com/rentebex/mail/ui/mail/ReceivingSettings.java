package com.rentebex.mail.ui.mail;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.FolderKindColumns;

/**
 * Receiving settings: how far back mail is synced, how much of each message is fetched and which
 * folders are synced. The two limits are kept on the mail folder kind.
 */
public class ReceivingSettings extends PreferenceActivity {
	private ListPreference dateLimitation, downloadSize;

	/** A new date limitation (a sync filter value). */
	static void updateValue(ReceivingSettings settings, String value) {
		// The value must be a decimal integer string, or parseInt throws. 2 is the folder kind
		// both limits are kept on.
		FolderKindColumns.setFilter(settings, 2, Integer.parseInt(value));
		showEntry(settings.dateLimitation, value);
	}

	/** A new download size (a truncation level). */
	static void updateSummary(ReceivingSettings settings, String value) {
		FolderKindColumns.setTruncation(settings, 2, Integer.parseInt(value));
		showEntry(settings.downloadSize, value);
	}

	private static void showEntry(ListPreference pref, String value) {
		int i = pref.findIndexOfValue(value);
		// A value with no matching entry clears the summary.
		pref.setSummary(i < 0 ? null : pref.getEntries()[i]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.receiving_settings);
		dateLimitation = (ListPreference) findPreference("date_limitation");
		downloadSize = (ListPreference) findPreference("download_size");
		Integer filter = FolderKindColumns.queryFolderKindForAccount(getContentResolver(), new String[] { "filter" }, 2)
				.getAsInteger("filter");
		// The filter column may be null; the list then keeps the value it already had.
		if (filter != null) {
			dateLimitation.setValue(filter.toString());
		}
		downloadSize.setValue(String.valueOf(FolderKindColumns.getTruncation(this, 2)));
		// Summaries are filled once here, because the change listeners only fire on later changes.
		showEntry(dateLimitation, dateLimitation.getValue());
		showEntry(downloadSize, downloadSize.getValue());
		dateLimitation.setOnPreferenceChangeListener(new ValuePreferenceChangeListener(this));
		downloadSize.setOnPreferenceChangeListener(new SummaryPreferenceChangeListener(this));
		findPreference("sync_folders").setOnPreferenceClickListener(new OpenFolderTreeListener(this));
	}
}
