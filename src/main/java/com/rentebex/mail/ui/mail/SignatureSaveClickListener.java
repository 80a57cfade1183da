/*
 * On click, saves the Signature screen's contents first and then finishes it.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class SignatureSaveClickListener implements View.OnClickListener {
    final Signature owner;
    SignatureSaveClickListener(Signature signature) {
        this.owner = signature;
    }

    public void onClick(View view) {
        this.owner.save();
        this.owner.finish();
    }
}
