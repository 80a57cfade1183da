/*
 * Manages a ZoomControls widget for a WebView. The widget starts hidden, and its zoom buttons get
 * listeners that hold this helper. Showing and hiding go through setVisible, and delayed hides are
 * queued as messages on a handler bound to this helper.
 */
package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ZoomControls;

public class ZoomControlsHelper {
    /**
     * How much time to give the user to hit a zoom control before it fades
     * away. In milliseconds.
     */
    public static final int ZOOM_TIMEOUT = (int) ViewConfiguration.getZoomControlsTimeout();
    private boolean enabled = true;
    private boolean visible = false;
    private Runnable hideRunnable;
    ZoomControls zoomControls;
    WebView webView;
    private Handler handler = new ViewStateHandler(this);

    final static int MSG_HIDE_ZOOM_CONTROL = 1;

    public ZoomControlsHelper(Context ctx, WebView webView) {
        zoomControls = new ZoomControls(ctx);
        this.webView = webView;
        zoomControls.setVisibility(View.GONE);
        zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
        zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
    }

    public void setVisible(boolean visible, boolean animate) {
        // Returns early only when the flag already matches and the widget's real visibility
        // agrees. A mismatch, such as a visible flag with a GONE widget, falls through and applies
        // the state again.
        if (this.visible == visible &&
                ((this.visible && zoomControls.getVisibility() == View.VISIBLE) ||
                 (!this.visible && zoomControls.getVisibility() == View.GONE))) {
            return;
        }
        this.visible = visible;
        if (visible) {
            // The runnable is built once and reused, so the animate value of the first show also
            // applies to later shows.
            if (hideRunnable == null) {
                hideRunnable = new ShowViewRunnable(this, animate);
            }
            handler.post(hideRunnable);
        } else {
            handler.removeMessages(MSG_HIDE_ZOOM_CONTROL);
            if (animate) {
                zoomControls.setVisibility(View.GONE);
            } else {
                zoomControls.setVisibility(View.GONE);
            }
            animateVisibility(View.GONE, 1.0f, 0.0f);
        }
    }

    final void animateVisibility(int visibility, float alpha1, float alpha0) {
        AlphaAnimation animation = new AlphaAnimation(alpha1, alpha0);
        // The fade lasts 500 ms, but the final visibility is set right after the animation starts.
        animation.setDuration(500);
        zoomControls.startAnimation(animation);

        zoomControls.setVisibility(visibility);
    }

    public void scheduleHide(int delay) {
        if (enabled) {
            // Each call replaces the pending hide, so the last delay wins: calls with 3000 and
            // then 1000 hide the widget 1000 ms after the second call.
            handler.removeMessages(MSG_HIDE_ZOOM_CONTROL);
            handler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_CONTROL, delay);
        }
    }

    public boolean isShowing() {
        // Reports the widget's actual visibility rather than the visible flag.
        return zoomControls.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return zoomControls;
    }

    public void enableZoom() {
        zoomControls.setIsZoomInEnabled(true);
        zoomControls.setIsZoomOutEnabled(true);
    }
}
