/*
 * Click handler that BodyView.setup attaches to the fullscreen button: it hides the button,
 * schedules a later hide, and reports the value 1 to BodyView's listener.
 */
package com.rentebex.mail.viewer.ui;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
    final BodyView bodyView;

    FullscreenClickListener(BodyView bodyView) {
        this.bodyView = bodyView;
    }

    @Override
    public void onClick(View v) {
        bodyView.fullscreenButton.setVisible(false, true);
        bodyView.fullscreenButton.scheduleHide(FullscreenButton.ZOOM_TIMEOUT);
        bodyView.listener.onFullscreenChanged(1);
    }
}
