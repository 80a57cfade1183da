/*
 * Makes the owner's zoom controls visible and animates them from 0.0 to 1.0. With showHeader true,
 * it first schedules them to hide after ZoomControlsHelper.ZOOM_TIMEOUT.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final ZoomControlsHelper owner;
    final boolean showHeader;
    ShowViewRunnable(ZoomControlsHelper zoomControlsHelper, boolean showHeader) {
        this.owner = zoomControlsHelper;
        this.showHeader = showHeader;
    }

    public void run() {
        if (showHeader) {
            this.owner.scheduleHide(ZoomControlsHelper.ZOOM_TIMEOUT);
            this.owner.zoomControls.setVisibility(View.VISIBLE);
        } else {
            this.owner.zoomControls.setVisibility(View.VISIBLE);
        }
        this.owner.animateVisibility(View.VISIBLE, 0.0f, 1.0f);
    }
}
