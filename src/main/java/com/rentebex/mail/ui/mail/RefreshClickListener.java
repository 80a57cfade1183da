/*
 * Click handler for the edit mode bar: it passes action code 13 to the main view's action handler,
 * then leaves select mode.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

/** Deletes the selected messages (the Delete button). */
class RefreshClickListener implements View.OnClickListener {
    final EditModeController controller;

    RefreshClickListener(EditModeController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        controller.mainView.actionHandler.handleAction(13);
        controller.mainView.exitSelectMode();
    }
}
