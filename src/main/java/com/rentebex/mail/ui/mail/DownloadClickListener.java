/*
 * On click, asks the main view's action handler to run action 14.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/** Moves the selected messages (the Move button). */
class DownloadClickListener implements View.OnClickListener {
    final EditModeController controller;

    DownloadClickListener(EditModeController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.mainView.actionHandler.handleAction(14);
    }
}
