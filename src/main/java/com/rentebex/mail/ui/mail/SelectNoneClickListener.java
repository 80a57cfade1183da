/*
 * Click handler that asks the edit mode controller's main view to set the check of every row to
 * false.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/** Unchecks every row of the list. */
class SelectNoneClickListener implements View.OnClickListener {
    final EditModeController controller;

    SelectNoneClickListener(EditModeController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.mainView.checkAll(false);
    }
}
