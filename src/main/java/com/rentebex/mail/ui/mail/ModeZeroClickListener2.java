package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Switches the composer back to mode 0.
 */
class ModeZeroClickListener2 implements View.OnClickListener {
    final Composer composer;
    ModeZeroClickListener2(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        composer.switchMode(0);
    }
}
