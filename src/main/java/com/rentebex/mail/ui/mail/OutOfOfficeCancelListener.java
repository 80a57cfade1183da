/*
 * When its dialog is cancelled, cancels the outstanding request that requestType selects, which is
 * the GET request or otherwise the SET one. It then tells the activity through onRequestCanceled.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class OutOfOfficeCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeCancelListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onCancel(DialogInterface dialog)
    {
        if(activity.requestType == OutOfOfficeActivity.REQUEST_GET_OOF)
        {
            activity.getOofRequest.cancel();
        } else
        {
            activity.setOofRequest.cancel();
        }
        activity.onRequestCanceled();
    }
}
