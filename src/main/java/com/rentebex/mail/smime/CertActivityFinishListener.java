/*
 * Dialog button handler that finishes the activity held by its UserCertMissingNotifier, whichever
 * button index arrives, closing that screen.
 */
package com.rentebex.mail.smime;

import android.content.DialogInterface;

class CertActivityFinishListener
implements DialogInterface.OnClickListener
{
    final UserCertMissingNotifier owner;

    CertActivityFinishListener(UserCertMissingNotifier userCertMissingNotifier)
    {
        owner = userCertMissingNotifier;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.finish();
    }
}
