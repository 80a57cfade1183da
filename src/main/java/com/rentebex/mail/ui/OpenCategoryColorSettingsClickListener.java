/*
 * Opens the category color settings screen when the preference is tapped. Returning true marks the
 * click as handled, so the preference does nothing further.
 */
package com.rentebex.mail.ui;

import android.content.Intent;
import android.preference.Preference;

class OpenCategoryColorSettingsClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  OpenCategoryColorSettingsClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    final Intent intent = new Intent(activity, CategoryColorSettingsActivity.class);
    activity.startActivity(intent);
    return true;
  }
}
