/*
 * Finishes the owning activity whenever the dialog it is attached to is cancelled, for example by
 * the back key or by CancelClickListener.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final MailActionHandler owner;

    FinishOnCancelListener(MailActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.finish();
    }
}
