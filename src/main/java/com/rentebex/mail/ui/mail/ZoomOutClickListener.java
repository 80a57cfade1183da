/*
 * Zooms the owner's web view out. When zoomOut returns false the zoom-out button is disabled;
 * otherwise zoom-in is enabled again. The hide timer then restarts with
 * TextViewZoomControl.ZOOM_TIMEOUT.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final ZoomControlsHelper owner;
    ZoomOutClickListener(ZoomControlsHelper zoomControlsHelper) {
        this.owner = zoomControlsHelper;
    }

    public void onClick(View view) {
        if (!this.owner.webView.zoomOut()) {
            this.owner.zoomControls.setIsZoomOutEnabled(false);
        } else {
            this.owner.zoomControls.setIsZoomInEnabled(true);
        }
        this.owner.scheduleHide(TextViewZoomControl.ZOOM_TIMEOUT);
    }
}
