/*
 * On a preference tap, opens a filter dialog for the mail widget, seeded with the saved filter and
 * category. A WidgetMailFilterListener is attached to handle the choice.
 */
package com.rentebex.mail.ui;

import android.preference.Preference;

import com.rentebex.mail.ui.common.FilterSelectDialog;

class WidgetMailFilterClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  WidgetMailFilterClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    // Defaults are filter 0 and no category when nothing has been saved yet.
    final int filter = this.activity.prefs.getInt("widget_mail_filter_option", 0);
    final String category = this.activity.prefs.getString("widget_mail_category_option", null);
    this.activity.mailFilterDialog = new FilterSelectDialog(this.activity, 5, category, filter);
    this.activity.mailFilterDialog.setListener(new WidgetMailFilterListener(this));
    this.activity.mailFilterDialog.show();
    return true;
  }
}
