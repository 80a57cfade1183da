/*
 * Applies out-of-office broadcasts to OutOfOfficeActivity. A GET done result loads the state,
 * times and three audience settings into the activity and refreshes its views. A SET done result
 * closes the activity on success. A missing StatusCode defaults to 2, and any value other than 1
 * in a done branch goes to showError. GET_OOF_STARTED does nothing, and any unlisted action falls
 * into the last branch.
 */
package com.rentebex.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;

import java.text.ParseException;

class OutOfOfficeBroadcastReceiver extends BroadcastReceiver
{

    final OutOfOfficeActivity activity;

    OutOfOfficeBroadcastReceiver(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        int statusCode = intent.getIntExtra("StatusCode", 2);
        // SET_OOF_STARTED is the only action that opens a progress dialog in this receiver.
        if(!action.equals("com.rentebex.mail.intent.action.GET_OOF_STARTED"))
            if(action.equals("com.rentebex.mail.intent.action.GET_OOF_DONE"))
            {
                // The state defaults to -1 when the extra is absent.
                activity.oofState = intent.getIntExtra("OofState", -1);
                String startTime = intent.getStringExtra("OofStartTime");
                if(startTime != null)
                {
                    try
                    {
                        // The text is parsed with dateFormat and converted to local time before
                        // both date and time views are set. A parse failure leaves the previous
                        // start time and views untouched.
                        activity.startTime = activity.dateFormat.parse(startTime);
                        activity.startTime = UiUtils.toLocalTime(activity.startTime);
                        activity.startDateView.setDate(activity.startTime);
                        activity.startTimeView.setDate(activity.startTime);
                    }
                    catch(ParseException pe)
                    {
                        pe.printStackTrace();
                    }
                }
                String endTime = intent.getStringExtra("OofEndTime");
                if(endTime != null)
                {
                    try
                    {
                        activity.endTime = activity.dateFormat.parse(endTime);
                        activity.endTime = UiUtils.toLocalTime(activity.endTime);
                        activity.endDateView.setDate(activity.endTime);
                        activity.endTimeView.setDate(activity.endTime);
                    }
                    catch(ParseException pe)
                    {
                        pe.printStackTrace();
                    }
                }
                // Missing flags default to false, and missing messages are null.
                activity.internalEnabled = intent.getBooleanExtra("InternalUserMessageEnabled", false);
                activity.externalKnownEnabled = intent.getBooleanExtra("ExternalKnownUserMessageEnabled", false);
                activity.externalUnknownEnabled = intent.getBooleanExtra("ExternalUnknownUserMessageEnabled", false);
                activity.internalReplyMessage = intent.getStringExtra("InternalUserReplyMessage");
                activity.externalKnownReplyMessage = intent.getStringExtra("ExternalKnownUserReplyMessage");
                activity.externalUnknownReplyMessage = intent.getStringExtra("ExternalUnknownUserReplyMessage");
                activity.dismissProgressDialog();
                // A non-success status still loads every field that arrived before the error is
                // shown.
                activity.updateViews();
                if(statusCode != 1)
                    activity.showError(statusCode);
            } else
            if(action.equals("com.rentebex.mail.intent.action.GET_OOF_FAILED"))
            {
                activity.dismissProgressDialog();
                // suppressNextError is a one-shot flag that is cleared on use. On a GET failure it
                // also finishes the activity instead of showing the error.
                if(activity.suppressNextError)
                {
                    activity.suppressNextError = false;
                    activity.finish();
                } else
                {
                    activity.showError(statusCode);
                }
            } else
            if(action.equals("com.rentebex.mail.intent.action.SET_OOF_STARTED"))
                activity.showProgressDialog(activity.getResources().getString(R.string.set_info));
            else
            if(action.equals("com.rentebex.mail.intent.action.SET_OOF_DONE"))
            {
                activity.dismissProgressDialog();
                // Only a successful save closes the activity. On error it stays open and shows the
                // error.
                if(statusCode != 1)
                {
                    activity.showError(statusCode);
                } else
                {
                    activity.finish();
                }
            } else
            {
                // For any other action the dialog is dismissed, and the error is shown unless the
                // one-shot flag was set; in that case the flag is cleared instead.
                activity.dismissProgressDialog();
                if(activity.suppressNextError)
                    activity.suppressNextError = false;
                else
                    activity.showError(statusCode);
            }
    }
}
