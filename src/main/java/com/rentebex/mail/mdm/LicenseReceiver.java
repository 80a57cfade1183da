/*
 * Handles MDM license intents: a delete extra or a change extra each logs an event, then resets
 * and refreshes the license through the LicenseManager instance tied to the service. Both paths do
 * the same work and differ only in the extra they read and the log text.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.mdm.license.LicenseManager;
import com.rentebex.mail.provider.EventLog;

public class LicenseReceiver extends MdmHandler {

    final MdmIntentService service4;

    public LicenseReceiver(MdmIntentService mdmIntentService, Context context, Intent intent) {
        super(mdmIntentService, context, intent);
        service4 = mdmIntentService;
    }
    
    private boolean isLicenseDeleted() {
        boolean licenseDeleted = false;
        // Without an intent, neither license action runs.
        if (intent == null) {
            return false;
        }
        licenseDeleted = intent.getBooleanExtra("license_data_delete", false);
        if (licenseDeleted) {
            EventLog.logInfo(this.service4, MdmIntentService.TAG, "Mdm License delete");
            // Reset and refresh are always called as a pair, reset first, and isLicenseChanged
            // keeps the same order.
            final LicenseManager instance = LicenseManager.getInstance(this.service4);
            instance.resetLicense(this.service4);
            instance.refreshLicense(this.service4);
        }
        return licenseDeleted;
    }

    private boolean isLicenseChanged() {
        boolean licenseChanged = false;
        if (intent == null) {
            return false;
        }
        // Each process method reads only its own extra. A false or absent extra returns false with
        // no side effect.
        licenseChanged = intent.getBooleanExtra("license_data_change", false);
        if (licenseChanged) {
            EventLog.logInfo(this.service4, MdmIntentService.TAG, "Mdm License change");
            final LicenseManager instance = LicenseManager.getInstance(this.service4);
            instance.resetLicense(this.service4);
            instance.refreshLicense(this.service4);
        }
        return licenseChanged;
    }
    
    @Override
    public boolean processDelete() {
        return isLicenseDeleted();
    }

    @Override
    public boolean processChange() {
        return isLicenseChanged();
    }
}
