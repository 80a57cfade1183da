/*
 * Copies the expanded body editor's text back into the compact editor, keeps the caret or
 * selection, and returns to mode 0.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class CollapseBodyClickListener implements View.OnClickListener {
    final Composer composer;
    CollapseBodyClickListener(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        // The selection is read before setText, which would reset it; because the same text is
        // copied, the offsets stay in range.
        int selStart = composer.expandedBodyEdit.getSelectionStart();
        int selEnd = composer.expandedBodyEdit.getSelectionEnd();
        composer.bodyEdit.setText(composer.expandedBodyEdit.getText().toString());
    
        composer.bodyEdit.requestFocus();
        composer.bodyEdit.setSelection(selStart, selEnd);
        composer.switchMode(0);
    }
}
