package com.rentebex.mail.ui.mail;

import android.view.View;

/** Marks the selected messages read (the Mark read button). */
class ShowPanelClickListener implements View.OnClickListener {
    final EditModeController controller;

    ShowPanelClickListener(EditModeController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        // Unlike the Delete button, this leaves select mode on after marking read.
        controller.mainView.markSelectedRead();
    }
}
