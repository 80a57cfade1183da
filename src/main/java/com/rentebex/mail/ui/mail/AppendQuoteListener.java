/*
 * On click, moves the pending quoted text into the body editor, hides the quote button and its
 * separator, and returns the composer to mode 0.
 */
package com.rentebex.mail.ui.mail;

import android.text.TextUtils;
import android.view.View;

class AppendQuoteListener implements View.OnClickListener {
    final Composer composer;
    AppendQuoteListener(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        // When the quoted text is null or empty nothing changes, so the button stays visible and
        // the mode is kept.
        if (!TextUtils.isEmpty(composer.quotedText)) {
            composer.quotePending = false;
            composer.bodyEdit.append(composer.quotedText);
            composer.quoteButton.setVisibility(View.GONE);
            composer.quoteSeparator.setVisibility(View.GONE);
            composer.switchMode(0);
        }
    }
}
