/*
 * Retry button handler that asks the owning sync callback's activity to try the connection again.
 */
package com.rentebex.mail.ui;

import android.view.View;

class ConnectRetryClickListener implements android.view.View.OnClickListener {
  final SyncUiCallbackImpl owner;

  ConnectRetryClickListener(final SyncUiCallbackImpl owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onClick(final View v) {
    owner.activity.retryConnect();
  }
}
