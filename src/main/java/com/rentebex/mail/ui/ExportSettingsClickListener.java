/*
 * When the preference is tapped, exports the settings and reports success or failure in a short
 * toast.
 */
package com.rentebex.mail.ui;

import android.preference.Preference;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.mdm.settingskey.SettingsExporter;

import org.json.JSONException;

class ExportSettingsClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  ExportSettingsClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    final SettingsExporter exporter = new SettingsExporter();
    // Starts as the failure message and switches only if exportSettings returns without a
    // JSONException. Any other exception passes through uncaught, with no toast.
    int success = R.string.settings_export_failed;
    try {
      exporter.exportSettings(activity);
      success = R.string.settings_export_success;
    } catch (final JSONException e) {
      e.printStackTrace();
    }

    Toast.makeText(activity, success, Toast.LENGTH_SHORT).show();
    // True only after a successful export, telling the preference the click was handled.
    return success == R.string.settings_export_success;
  }
}
