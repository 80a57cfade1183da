package com.rentebex.mail.ui.common;

import android.app.Activity;

/**
 * Base of the lock screens: it only resets the inactivity timer, so a lock screen never opens
 * another one.
 */
public class LockTimeActivity extends Activity {

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ProvisionGuard.recordActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProvisionGuard.recordActivity(this);
    }
}
