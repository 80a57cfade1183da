/*
 * Close button handler that finishes the GalDetailActivity it was built with.
 */
package com.rentebex.mail.ui;

import android.view.View;

class GalDetailCloseClickListener implements android.view.View.OnClickListener {
  final GalDetailActivity activity;

  GalDetailCloseClickListener(final GalDetailActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    this.activity.finish();
  }
}
