/*
 * Handles a cancelled sync time picker: the adapter's picker is dismissed and its reference set to
 * null, so only a live dialog is ever held.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

/**
 * Sync time cancel listener.
 */
class SyncTimeCancelListener implements android.content.DialogInterface.OnCancelListener {
  final SyncTimeAdapter owner;

  SyncTimeCancelListener(final SyncTimeAdapter owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    if (owner.timePicker != null) {
      owner.timePicker.dismiss();
      owner.timePicker = null;
    }
  }
}
