/*
 * Opens the tasks widget filter dialog on a preference tap, seeded from the saved filter and
 * category, with a WidgetTasksFilterListener to save the choice.
 */
package com.rentebex.mail.ui;

import android.preference.Preference;

import com.rentebex.mail.ui.common.FilterSelectDialog;

class WidgetTasksFilterClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  WidgetTasksFilterClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    final int filter = this.activity.prefs.getInt("widget_tasks_filter_option", 0);
    final String category = this.activity.prefs.getString("widget_tasks_category_option", null);
    // Kept on the activity, so the activity holds the open dialog.
    this.activity.tasksFilterDialog = new FilterSelectDialog(this.activity, 3, category, filter);
    this.activity.tasksFilterDialog.setListener(new WidgetTasksFilterListener(this));
    this.activity.tasksFilterDialog.show();
    return true;
  }
}
