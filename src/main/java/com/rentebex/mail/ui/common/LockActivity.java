package com.rentebex.mail.ui.common;

import android.app.Activity;

/**
 * Base of the app's screens: each resume applies the provision policy (lock page or password
 * prompt) and each user interaction or pause resets the inactivity timer.
 */
public class LockActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ProvisionGuard.enforceProvisionPolicy(this);
    }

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
