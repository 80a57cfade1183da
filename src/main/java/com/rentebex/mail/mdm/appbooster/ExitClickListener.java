package com.rentebex.mail.mdm.appbooster;

import android.view.View;

/**
 * Exit on the "unlicensed" popup: leaves to the home screen, as BACK does.
 */
class ExitClickListener implements View.OnClickListener {
    final AppBoosterPopupDialog dialog;

    ExitClickListener(AppBoosterPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog does the leaving; this listener only forwards the click.
        dialog.exitToHome();
    }
}
