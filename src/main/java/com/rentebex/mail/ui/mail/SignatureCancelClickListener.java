package com.rentebex.mail.ui.mail;

import android.view.View;

/**
 * Closes without saving, so edits are dropped.
 */
class SignatureCancelClickListener implements View.OnClickListener {
    final Signature owner;
    SignatureCancelClickListener(Signature paramSignature) {
        this.owner = paramSignature;
    }

    public void onClick(View paramView) {
        this.owner.finish();
    }
}
