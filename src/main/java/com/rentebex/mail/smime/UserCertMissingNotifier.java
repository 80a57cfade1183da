/*
 * Runnable that tells the user no user certificate exists. It dismisses the activity's current
 * alert dialog, stores a new notice in activity.alertDialog and shows it. The dialog's OK button
 * gets a CertActivityFinishListener built from this runnable.
 */
package com.rentebex.mail.smime;

import android.app.AlertDialog;

import com.rentebex.mail.R;

class UserCertMissingNotifier implements Runnable {
    final SMimeViewActivity activity;
    UserCertMissingNotifier(SMimeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        String message = activity.context.getResources().getString(R.string.not_exist_user_cert);
        StringBuffer alertDialogContent = (new StringBuffer(1024)).append(message);

        activity.dismissAlertDialog();
        activity.alertDialog =
            new AlertDialog.Builder(activity.context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.notice)
                .setMessage(alertDialogContent.toString())
                .setPositiveButton(android.R.string.ok, new CertActivityFinishListener(this))
                .create();
        activity.alertDialog.show();
    }
}
