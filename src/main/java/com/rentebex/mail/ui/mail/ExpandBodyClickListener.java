/*
 * Switches the composer from the inline body editor to the expanded one when clicked, carrying the
 * typed text and the cursor across. It reads and writes the Composer's bodyEdit and
 * expandedBodyEdit fields directly.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class ExpandBodyClickListener implements View.OnClickListener {
    final Composer composer;
    ExpandBodyClickListener(Composer composer) {
        this.composer = composer;
    }
    /**
     * Copies the text and selection into the expanded editor before switching, so the cursor stays
     * in place.
     */
    @Override
    public void onClick(View v) {
        // These offsets are read before setText, so they are the inline editor's own selection.
        int selStart = composer.bodyEdit.getSelectionStart();
        int selEnd = composer.bodyEdit.getSelectionEnd();
        composer.expandedBodyEdit.setText(composer.bodyEdit.getText().toString());
    
        composer.expandedBodyEdit.requestFocus();
        composer.expandedBodyEdit.setSelection(selStart, selEnd);
        composer.switchMode(2);
    }
}
