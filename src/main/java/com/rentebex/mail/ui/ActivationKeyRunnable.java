/*
 * Fetches the activation key from the sync controller and reports the outcome to the welcome
 * screen's handler. A missing key or a cancel sends message 103. Otherwise the key is applied and
 * message 102 is sent. Nothing is sent once the screen is finishing.
 */
package com.rentebex.mail.ui;

import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.engine.SyncControllerService;

class ActivationKeyRunnable implements Runnable {
  final WelcomeHandler handler;

  ActivationKeyRunnable(final WelcomeHandler handler) {
    super();
    this.handler = handler;
  }

  @Override
  public void run() {
    final String key = SyncControllerService.getController(handler.welcome).getActivationKey();
    if (handler.welcome.isFinishing()) {
      return;
    }

    // Null and "" both count as a missing key, so either one, like a cancel, takes the failure
    // path.
    if (handler.welcome.activationCancelled || TextUtils.isEmpty(key)) {
      Log.w(Welcome.TAG, "activation failed - canceled:" + handler.welcome.activationCancelled + ", key empty:"
          + TextUtils.isEmpty(key));
      handler.sendEmptyMessage(103);
    } else {
      // activation is done successfully, we can proceed again with connect
      handler.removeMessages(103);
      handler.welcome.applyActivationKey(key);
      handler.sendEmptyMessage(102);
    }
  }
}
