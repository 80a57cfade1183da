/*
 * Closes the Signature screen when clicked, finishing it without calling save.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class SignatureCancelClickListener implements View.OnClickListener {
    final Signature owner;
    SignatureCancelClickListener(Signature signature) {
        this.owner = signature;
    }

    public void onClick(View view) {
        this.owner.finish();
    }
}
