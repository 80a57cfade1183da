/*
 * On cancel of the sync time picker, dismisses it if still set and clears the adapter's reference,
 * so the adapter keeps no closed dialog.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

class SyncTimeCancelAltListener implements android.content.DialogInterface.OnCancelListener {
  final SyncTimeAdapter owner;

  SyncTimeCancelAltListener(final SyncTimeAdapter owner) {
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
