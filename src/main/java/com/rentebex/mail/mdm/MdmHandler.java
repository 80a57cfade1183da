/*
 * Abstract base for MDM intent handlers. It stores the service, context and intent, and processAll
 * calls processDelete, then processChange, ignoring both results.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;

public abstract class MdmHandler {
    final MdmIntentService service;
    protected Intent intent;
    protected Context context;

    public MdmHandler(MdmIntentService service, Context context, Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    public void processAll() {
        processDelete();
        processChange();
    }

    public abstract boolean processDelete();

    public abstract boolean processChange();
}
