/*
 * Confirm-button listener for account removal. If an account exists, it marks the activity
 * persistent, shows the progress dialog with the removal message when there is one, and sends
 * message 101 to the activity's handler.
 */
package com.rentebex.mail.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.AccountQuery;

class RemoveAccountClickListener2 implements DialogInterface.OnClickListener {

    final RemoveAccountClickListener listener;

    RemoveAccountClickListener2(RemoveAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ContentResolver resolver = listener.activity.getContentResolver();
        // With no account stored, the click does nothing: no dialog is shown and no message is
        // sent.
        boolean haveAccount = AccountQuery.hasAccount(resolver);
        if (haveAccount) {
            listener.activity.setPersistent(true);
            // show a progress dialog while the account is removed
            if (listener.activity.progressDialog != null) {
                listener.activity.progressDialog.setMessage(listener.activity.getString(R.string.remove_account_progress_msg));
                listener.activity.progressDialog.show();
            }
            // The message is sent whether or not a progress dialog exists.
            listener.activity.handler.sendEmptyMessage(101);
        }
    }
}
