/*
 * Click handler that asks the edit mode controller's main view to set the check of every row to
 * true.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/** Checks every row of the list. */
class SelectAllClickListener implements View.OnClickListener {
    final EditModeController controller;

    SelectAllClickListener(EditModeController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.mainView.checkAll(true);
    }
}
