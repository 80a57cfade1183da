package com.rentebex.mail.ui.mail;

import android.view.View;
import android.widget.MultiAutoCompleteTextView;

class FocusCursorListener implements View.OnFocusChangeListener {
    final Composer composer;
    FocusCursorListener(Composer composer) {
        this.composer = composer;
    }
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
    	// Make sure the cursor is always shown at the end of text by default.
    	if (hasFocus) {
    		((MultiAutoCompleteTextView)view).setSelection(
    		    ((MultiAutoCompleteTextView)view).getText().length());
    	}
	}
}
