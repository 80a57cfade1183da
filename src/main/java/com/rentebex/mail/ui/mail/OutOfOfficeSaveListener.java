/*
 * Sends the out-of-office settings when save is clicked. Without a network it shows an alert with
 * the disconnect message and sends nothing. Otherwise it reads the form into the activity,
 * converts the start and end times to UTC and formats them with dateFormat. It then packs all the
 * settings into an intent for SyncControllerService.requestSetOof.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.UiUtils;

import java.util.Date;

class OutOfOfficeSaveListener
    implements android.view.View.OnClickListener
{

    final OutOfOfficeActivity activity;

    OutOfOfficeSaveListener(OutOfOfficeActivity ooa)
    {
        activity = ooa;
    }

    public void onClick(View v)
    {
        if(!UiUtils.isNetworkAvailable(activity))
        {
            (new android.app.AlertDialog.Builder(activity)).setIcon(0x1080027
).setPositiveButton(0x1040013, null).setMessage(activity.getResources().getString(R.string.error_network_disconnect)).create().show();
            return;
        } else
        {
            // readInputs must run first, so that the fields copied below hold the form's current
            // values rather than the values last loaded.
            activity.readInputs();
            Date startTime = UiUtils.toUtcTime(activity.startTime);
            Date endTime = UiUtils.toUtcTime(activity.endTime);
            Intent intent = new Intent();
            intent.putExtra("OofState", activity.oofState);
            intent.putExtra("StartTime", activity.dateFormat.format(startTime));
            intent.putExtra("EndTime", activity.dateFormat.format(endTime));
            intent.putExtra("InternalEnabled", activity.internalEnabled);
            intent.putExtra("InternalReplyMessage", activity.internalReplyMessage);
            // All three audiences use the same BODY_TYPE. The extra keys here differ from those in
            // the GET broadcast, for example StartTime rather than OofStartTime.
            intent.putExtra("InternalBodyType", OutOfOfficeActivity.BODY_TYPE);
            intent.putExtra("ExternalKnownEnabled", activity.externalKnownEnabled);
            intent.putExtra("ExternalKnownReplyMessage", activity.externalKnownReplyMessage);
            intent.putExtra("ExternalKnownBodyType", OutOfOfficeActivity.BODY_TYPE);
            intent.putExtra("ExternalUnknownEnabled", activity.externalUnknownEnabled);
            intent.putExtra("ExternalUnknownReplyMessage", activity.externalUnknownReplyMessage);
            intent.putExtra("ExternalUnKnownBodyType", OutOfOfficeActivity.BODY_TYPE);
            // The returned request is kept and requestType is set to REQUEST_SET_OOF, so
            // cancelling the dialog cancels this request rather than the GET one.
            activity.setOofRequest = SyncControllerService.requestSetOof(activity, intent);
            activity.requestType = OutOfOfficeActivity.REQUEST_SET_OOF;
            return;
        }
    }
}
