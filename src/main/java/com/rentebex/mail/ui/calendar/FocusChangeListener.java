package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when a text field of the editor loses focus.
 */
class FocusChangeListener implements View.OnFocusChangeListener {
    final EditEvent editEvent;

    FocusChangeListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only on losing focus; the token of the field that lost focus closes the keyboard.
        if (!hasFocus) {
            ((InputMethodManager) editEvent.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
