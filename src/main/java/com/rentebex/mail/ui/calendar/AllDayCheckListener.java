/*
 * On each change of the all-day box, toggles both time buttons of the editor together: GONE when
 * checked, VISIBLE when cleared.
 */
package com.rentebex.mail.ui.calendar;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Hides the time buttons while the event is all-day.
 */
class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditEvent editEvent;

    AllDayCheckListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int visibility = isChecked ? View.GONE : View.VISIBLE;
        editEvent.startTimeButton.setVisibility(visibility);
        editEvent.endTimeButton.setVisibility(visibility);
    }
}
