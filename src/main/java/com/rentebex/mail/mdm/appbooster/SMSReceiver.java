/*
 * Broadcast receiver whose onReceive ignores every broadcast it receives.
 */
package com.rentebex.mail.mdm.appbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
