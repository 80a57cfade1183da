/*
 * Button listener that cancels its dialog; cancelling also runs any cancel listener set on that
 * dialog, such as FinishOnCancelListener.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.DialogInterface;

class CancelClickListener implements
        DialogInterface.OnClickListener {
    final MailActionHandler owner;

    CancelClickListener(MailActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
