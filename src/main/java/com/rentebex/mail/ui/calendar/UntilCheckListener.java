package com.rentebex.mail.ui.calendar;

import android.widget.CompoundButton;

/**
 * The until date can be picked only while the until box is checked.
 */
class UntilCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditEvent editEvent;

    UntilCheckListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Reacts to the box alone; RepeatSelectedListener also reads it when the repeat choice
        // changes.
        editEvent.untilButton.setEnabled(isChecked);
    }
}
