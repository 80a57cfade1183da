/*
 * Base for handlers the registry calls on each broadcast; subclasses return whether they acted,
 * and after detach getActivity returns null.
 */
package com.rentebex.mail.ui.mail.sync.handler;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseIntentHandler {
    private Activity activity;

    public BaseIntentHandler(Activity activity) {
        this.activity = activity;
    }

    public abstract boolean handleIntent(Intent intent, String action);

    public void detach() {
        this.activity = null;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
