/*
 * Forwards the field's current text to the editor from onTextChanged on every edit; the before and
 * after callbacks stay empty because only the new text is needed.
 */
package com.rentebex.mail.ui.calendar;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each edit of the attendee field to the GAL search.
 */
class AttendeeTextWatcher implements TextWatcher {
    final AttendeeEditor editor;

    AttendeeTextWatcher(AttendeeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editor.onSearchTextChanged(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
