package com.rentebex.mail.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.mail.ZoomControlsHelper;

/**
 * A custom view that contains a WebView to view the body of a message and implement a full screen
 * feature.
 */
public class BodyView extends RelativeLayout {

    private ZoomControlsHelper zoomControlsHelper ;
    FullscreenButton fullscreenButton;

    FullscreenListener listener;

    public BodyView(Context context) {
        super(context);
    }

    public BodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setup the view state.
     */
    public void setup(FullscreenListener listener, WebView webView) {
        // Must run after the layout is inflated, since the button is looked up among this view's
        // children; until then touch interception falls through untouched.
        this.listener = listener;
        zoomControlsHelper = new ZoomControlsHelper(getContext(), webView);
        fullscreenButton = (FullscreenButton) findViewById(R.id.fullscreen_btn);
        fullscreenButton.setOnClickListener(new FullscreenClickListener(this));
    }

    /**
     * Touch events show the button and the zoom controls; a move reschedules hiding the button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches that arrive before setup are passed on without showing any controls.
        if (fullscreenButton == null) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // The first touch only reveals the button; later moves push the hide timeout back, so
            // the button stays while the user keeps scrolling.
            if (fullscreenButton.getVisibility() != VISIBLE) {
                fullscreenButton.setVisible(true, true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                fullscreenButton.scheduleHide(FullscreenButton.ZOOM_TIMEOUT);
            }
            if (zoomControlsHelper != null && !zoomControlsHelper.isShowing()) {
                zoomControlsHelper.setVisible(true, true);
                zoomControlsHelper.scheduleHide(FullscreenButton.ZOOM_TIMEOUT);
            }
            // Never consumes the event, so the WebView still receives every touch.
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Change the icon inside of the ImageButton to display the "open full screen" icon.
     */
    public void showEnterFullscreenIcon() {
        fullscreenButton.showEnterFullscreenIcon();
    }

    /**
     * Change the icon inside of the ImageButton to display the "exit full screen" icon.
     */
    public void showExitFullscreenIcon() {
        fullscreenButton.showExitFullscreenIcon();
    }

    public boolean isFullscreen() {
        // Reflects only which icon was last set, not an actual fullscreen window state.
        return fullscreenButton.isFullscreen();
    }

    public View getContentView() {
        // Throws if called before setup, because the helper is created there.
        return zoomControlsHelper.getView();
    }
}
