/*
 * When a filter value and category are chosen, saves both to the activity's preferences and then
 * broadcasts APPWIDGET_UPDATE so the widgets reload. onChanged does nothing.
 */
package com.rentebex.mail.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.rentebex.mail.ui.common.ChangeListener;

/**
 * Stores the mail widget filter choice and tells the widgets to refresh.
 */
class WidgetMailFilterListener implements ChangeListener {

  final WidgetMailFilterClickListener owner;

  WidgetMailFilterListener(final WidgetMailFilterClickListener owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onChanged() {
    // nothing
  }

  @Override
  public void onItemChanged(final int value, final String category) {
    // save
    final SharedPreferences.Editor editor = owner.activity.prefs.edit();
    editor.putInt("widget_mail_filter_option", value);
    editor.putString("widget_mail_category_option", category);
    // commit writes the values before the broadcast is sent, so a widget that reads them on update
    // sees the new choice.
    editor.commit();

    // broadcast updated settings
    final Intent i = new Intent();
    i.setAction("com.rentebex.mail.intent.action.APPWIDGET_UPDATE");
    owner.activity.sendBroadcast(i);
  }
}
