/*
 * Toggles the viewer's chrome on every fullscreen change, without checking the new position value.
 */
package com.rentebex.mail.smime;

import com.rentebex.mail.viewer.ui.FullscreenListener;

class ScrollListener implements FullscreenListener {

    final SMimeViewActivity activity;
    ScrollListener(SMimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullscreenChanged(int newPos) {
        activity.toggleChrome();
    }

}
