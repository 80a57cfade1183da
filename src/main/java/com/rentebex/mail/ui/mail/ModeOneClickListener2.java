package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Switches the composer to mode 1.
 */
class ModeOneClickListener2 implements View.OnClickListener {
    final Composer composer;
    ModeOneClickListener2(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        composer.switchMode(1);
    }
}
