/*
 * Opens the settings file list screen from a preference tap and reports the click as handled.
 */
package com.rentebex.mail.ui;

import android.content.Intent;
import android.preference.Preference;

import com.rentebex.mail.mdm.settingskey.SettingsFileListActivity;

class OpenSettingsFileListClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  OpenSettingsFileListClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    final Intent intent = new Intent(activity, SettingsFileListActivity.class);
    // If that screen is already in the task, the activities above it are cleared and it is brought
    // forward, instead of a second copy being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    return true;
  }

}
