/*
 * Send button handler that checks addresses first. Invalid ones bring up an alert dialog and
 * nothing is sent.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.view.View;

import com.rentebex.mail.R;

class ComposerSendListener implements View.OnClickListener {
    final Composer composer;
    ComposerSendListener(Composer composer) {
        super();
        this.composer = composer;
    }

    @Override
    public void onClick(View v) {
        if (!composer.hasValidAddresses()) {
            new AlertDialog.Builder(composer)
                .setTitle(R.string.invalid_address)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.enter_valid_address)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
        } else if (composer.canSend() && !composer.isSending()) {
            composer.send();
        }
    }
}
