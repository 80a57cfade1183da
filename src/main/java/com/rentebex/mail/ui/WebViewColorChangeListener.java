/*
 * Saves the message view's background and text colors to the activity's preferences in one commit,
 * under the same keys WebViewColorClickListener reads.
 */
package com.rentebex.mail.ui;

import android.content.SharedPreferences;

import com.rentebex.mail.ui.mail.ValuesListener;

class WebViewColorChangeListener implements ValuesListener {
  final GeneralOptionsPreferenceActivity activity;

  WebViewColorChangeListener(final GeneralOptionsPreferenceActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onValuesChanged(final int bg, final int fg) {
    final SharedPreferences.Editor editor = this.activity.prefs
        .edit();
    editor.putInt("webview_background_color", bg);
    editor.putInt("webview_text_color", fg);
    // commit writes synchronously, so a picker opened right after this sees the new colors.
    editor.commit();
  }
}
