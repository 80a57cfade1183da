/*
 * Posted by FullscreenButton to show itself: when animate is set it first schedules a hide after
 * ZOOM_TIMEOUT, then makes the button visible and fades its alpha from 0 to 1.
 */
package com.rentebex.mail.viewer.ui;

import android.view.View;

class FadeInRunnable implements Runnable {
    final FullscreenButton fullscreenButton;
    final boolean animate;

    FadeInRunnable(FullscreenButton fullscreenButton,
            boolean animate) {
        this.fullscreenButton = fullscreenButton;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (animate) {
            fullscreenButton.scheduleHide(FullscreenButton.ZOOM_TIMEOUT);
            fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
        fullscreenButton.animateVisibility(View.VISIBLE, 0.0f, 1.0f);
    }
}
