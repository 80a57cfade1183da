/*
 * Cancel handler that returns control to the composer by calling switchMode(0); it keeps only the
 * composer reference.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Switches the composer back to mode 0.
 */
class PickCancelClickListener implements View.OnClickListener {
    final Composer composer;
    PickCancelClickListener(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        composer.switchMode(0);
    }
}
