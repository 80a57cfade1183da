package com.rentebex.mail.mdm.license;

import android.view.View;

/**
 * OK on the licence notice: leaves to the home screen and restarts the app, as BACK does.
 */
class OkClickListener implements View.OnClickListener {
    final MdmLicensePopupDialog dialog;

    OkClickListener(MdmLicensePopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog both leaves and restarts; this listener only forwards the click.
        dialog.exitAndRestartApp();
    }
}
