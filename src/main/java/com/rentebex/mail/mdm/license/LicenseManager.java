package com.rentebex.mail.mdm.license;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.engine.SyncControllerService;

/**
 * Licence state for MDM licence pushes. Only a key the activation server returns
 * (ActiveSyncLicenseClient, through the sync controller) licenses the app; a refusal, an error or
 * no answer leaves it unlicensed.
 */
public final class LicenseManager {
    private static final String TAG = LicenseManager.class.getSimpleName();
    private static LicenseManager instance;
    private String licenseKey;

    private LicenseManager() {
    }

    /**
     * The instance is created on first use. The method is synchronized so concurrent first calls
     * never create two instances.
     */
    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Only the key is cleared; no broadcast is sent.
     */
    public synchronized void resetLicense(Context context) {
        licenseKey = null;
    }

    /** Asks the activation server; only a key it returned sends the LICENSED broadcast. */
    public synchronized void refreshLicense(Context context) {
        String key = null;
        try {
            key = SyncControllerService.getController(context).getActivationKey();
        } catch (RuntimeException e) {
            Log.w(TAG, "licence request failed", e);
        }
        // For a null or empty key, the method returns with the previous licenseKey untouched and
        // sends nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        licenseKey = key;
        context.sendBroadcast(new Intent("com.rentebex.mail.intent.action.LICENSED"));
    }
}
