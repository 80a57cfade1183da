/*
 * Forwards a button click to the owning activity's sendSnByEmail method. The listener holds no
 * other state.
 */
package com.rentebex.mail.ui;

import android.view.View;

class PayPalCancelClickListener implements View.OnClickListener {
    final PayPalSNActivity activity;

    PayPalCancelClickListener(PayPalSNActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.sendSnByEmail();
    }
}
