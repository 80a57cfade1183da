package com.rentebex.mail.ui.calendar;

import android.view.View;

/**
 * Stops a pending GAL search when the attendee field loses focus.
 */
class AttendeeFocusListener implements View.OnFocusChangeListener {
    final AttendeeEditor editor;

    AttendeeFocusListener(AttendeeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus starts nothing; the next edit does.
        if (!hasFocus) {
            editor.cancelSearch();
        }
    }
}
