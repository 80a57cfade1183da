/*
 * Opens a color picker for the message view, seeded with the saved background and text colors.
 */
package com.rentebex.mail.ui;

import android.graphics.Color;
import android.preference.Preference;

import com.rentebex.mail.ui.mail.ColorPickerDialog;

class WebViewColorClickListener implements Preference.OnPreferenceClickListener {
  final GeneralOptionsPreferenceActivity activity;

  WebViewColorClickListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(final Preference preference) {
    // With nothing saved yet, the picker starts at white on black text.
    final int bg = this.activity.prefs.getInt("webview_background_color", Color.WHITE);
    final int fg = this.activity.prefs.getInt("webview_text_color", Color.BLACK);
    // Stored on the activity so the activity keeps a reference to the open picker.
    this.activity.colorPickerDialog = new ColorPickerDialog(this.activity, bg, fg,
        this.activity.colorListener);
    this.activity.colorPickerDialog.show();
    return true;
  }
}
