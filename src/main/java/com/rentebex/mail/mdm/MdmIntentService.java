/*
 * Dispatches MDM intents by action: the part of the action after the common prefix picks one
 * handler, which is built with the service and the intent and then run through processAll.
 * IntentService runs this on its single worker thread, so intents are handled one at a time in
 * arrival order.
 */
package com.rentebex.mail.mdm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs the MDM handler that matches the action MdmProvider starts it with, on the service's worker
 * thread.
 */
public class MdmIntentService extends IntentService {
    public static final String TAG = MdmIntentService.class.getSimpleName();
    private static final String PREFIX = "com.rentebex.mail.intent.action.MDM.";

    public MdmIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can hand in a null intent; it and any action outside the prefix are
        // dropped without work.
        String action = intent == null ? null : intent.getAction();
        if (action == null || !action.startsWith(PREFIX)) {
            return;
        }
        MdmHandler handler;
        // Example: an action ending in MDM.SYNCDATA gives the suffix SYNCDATA and a
        // SyncDataReceiver; an unknown suffix returns before any handler is made.
        switch (action.substring(PREFIX.length())) {
            case "ACCOUNTINFO": handler = new AccountReceiver(this, this, intent); break;
            case "SYNCDATA": handler = new SyncDataReceiver(this, this, intent); break;
            case "DELETEDATA": handler = new DeleteDataHandler(this, this, intent); break;
            case "LICENSEDATA": handler = new LicenseReceiver(this, this, intent); break;
            case "SETTINGSDATA": handler = new SettingsDataHandler(this, this, intent); break;
            case "PROFILEDATA": handler = new ProfileChangeHandler(this, this, intent); break;
            case "MDMSTATUSINFO": handler = new MdmStatusInfoHandler(this, this, intent); break;
            default: return;
        }
        handler.processAll();
    }
}
