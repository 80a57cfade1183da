/*
 * Click handler that switches the composer to mode 1 when tapped; what mode 1 shows is decided
 * inside Composer.switchMode.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class AddAttachmentClickListener implements View.OnClickListener {
    final Composer composer;
    AddAttachmentClickListener(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        composer.switchMode(1);
    }
}
