/*
 * Starts the category enable settings screen from a preference tap. It returns true so the
 * framework treats the click as consumed and runs no default handling.
 */
package com.rentebex.mail.ui;

import android.content.Intent;
import android.preference.Preference;

class OpenCategoryEnableSettingsClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  OpenCategoryEnableSettingsClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    final Intent intent = new Intent(this.activity, CategoryEnableSettingsActivity.class);
    this.activity.startActivity(intent);
    return true;
  }
}
