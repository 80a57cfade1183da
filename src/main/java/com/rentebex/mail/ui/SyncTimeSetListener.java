/*
 * Applies a time chosen in the picker to the sync window being edited, either the start or the end
 * depending on the adapter's editingStart flag. Times the adapter rejects are ignored. An accepted
 * change refreshes the list and releases the picker reference.
 */
package com.rentebex.mail.ui;

import android.widget.TimePicker;

/**
 * Sync time listener.
 */
class SyncTimeSetListener implements android.app.TimePickerDialog.OnTimeSetListener {
  final SyncTimeAdapter owner;

  SyncTimeSetListener(final SyncTimeAdapter owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
    // Minutes since midnight: 9:30 gives 9 * 60 + 30 = 570.
    final int time = hourOfDay * 60 + minute;
    if (owner.editingStart) {
      if (SyncTimeAdapter.isValidStartTime(owner, time)) {
        owner.setCurrentStart(time);
      } else {
        return;
      }

      // Keeps the end at least one minute after the start: a start of 1439 with an end of 1400
      // moves the end to 1440.
      if (owner.currentEnd() - owner.currentStart() < 1) {
        owner.setCurrentEnd(owner.currentStart() + 1);
      }
    } else {
      if (time == 0) {
        // 00:00 as end time means the end of the day
        owner.setCurrentEnd(24 * 60);
      } else if (owner.validateEndTime(time)) {
        owner.setCurrentEnd(time);
      } else {
        // Rejected times return early, so the list is not refreshed and the picker reference is
        // kept.
        return;
      }
    }
    owner.notifyDataSetChanged();
    owner.timePicker = null;
  }
}
