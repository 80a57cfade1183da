/*
 * Per-row view holder for the sync time list, pairing the row's buttons with the schedule item
 * they edit.
 */
package com.rentebex.mail.ui;

import android.widget.Button;
import android.widget.ImageButton;

class ButtonHolder {
  public Button firstButton;
  public Button secondButton;
  public ImageButton imageButton;
  SyncSchedule dataItem;
  final SyncTimeAdapter owner;

  ButtonHolder(final SyncTimeAdapter owner) {
    super();
    this.owner = owner;
  }
}
