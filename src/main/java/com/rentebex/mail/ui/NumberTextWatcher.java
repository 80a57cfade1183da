/*
 * Clamps typed text as it changes, so the field never holds a number above the dialog's maxValue.
 */
package com.rentebex.mail.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the number typed into a NumberPickerDialog at or below its maximum.
 */
class NumberTextWatcher implements TextWatcher {
    final NumberPickerDialog dialog;

    NumberTextWatcher(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is skipped, so the user can clear the field. Parsing as long lets digit
        // strings past int range still compare. With a maxValue of 15, typing 20 becomes 15.
        if (s.length() > 0 && Long.parseLong(s.toString()) > dialog.maxValue) {
            // The replace fires afterTextChanged again, but the new text equals maxValue, so the
            // check fails and the edit does not loop.
            s.replace(0, s.length(), Integer.toString(dialog.maxValue));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
