package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Saves the signature before closing the screen.
 */
class SignatureSaveClickListener implements View.OnClickListener {
    final Signature owner;
    SignatureSaveClickListener(Signature paramSignature) {
        this.owner = paramSignature;
    }

    public void onClick(View paramView) {
        this.owner.save();
        this.owner.finish();
    }
}
