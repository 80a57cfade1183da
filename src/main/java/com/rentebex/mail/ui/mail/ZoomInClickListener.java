/*
 * Zooms the owner's web view in. When zoomIn returns false the zoom-in button is disabled;
 * otherwise zoom-out is enabled again. The hide timer then restarts with
 * TextViewZoomControl.ZOOM_TIMEOUT.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final ZoomControlsHelper owner;
    ZoomInClickListener(ZoomControlsHelper zoomControlsHelper) {
        this.owner = zoomControlsHelper;
    }

    public void onClick(View view) {
        if (!this.owner.webView.zoomIn()) {
            this.owner.zoomControls.setIsZoomInEnabled(false);
        } else {
            this.owner.zoomControls.setIsZoomOutEnabled(true);
        }
        this.owner.scheduleHide(TextViewZoomControl.ZOOM_TIMEOUT);
    }
}
