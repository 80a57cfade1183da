package com.rentebex.mail.ui.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * The until controls apply only to a repeating choice; position 0 is "does not repeat".
 */
class RepeatSelectedListener implements AdapterView.OnItemSelectedListener {
    final EditEvent editEvent;

    RepeatSelectedListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean repeats = position != 0;
        editEvent.untilCheckBox.setEnabled(repeats);
        // Needs both a repeating choice and a checked box; the box keeps its checked state while
        // disabled.
        editEvent.untilButton.setEnabled(repeats && editEvent.untilCheckBox.isChecked());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
