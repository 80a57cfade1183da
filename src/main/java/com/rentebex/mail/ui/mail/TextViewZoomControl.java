package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The body view's full-screen button; it shows and hides itself like the zoom controls.
 */
class TextViewZoomControl extends AutoHideButton {
    static final int DEFAULT_MODE = 0;

    public TextViewZoomControl(Context context) {
        super(context);
    }

    public TextViewZoomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void resetState(boolean show, boolean animate) {
        setControlsShown(show, animate);
    }

    /** The default mode zooms the body all the way out. */
    void setZoomMode(int mode) {
        // Only a BodyView parent is zoomed. Other modes, or another parent, do nothing.
        if (mode == DEFAULT_MODE && getParent() instanceof BodyView) {
            // zoomOut returns false once no further step is possible, which ends the loop.
            while (((BodyView) getParent()).webView.zoomOut()) {
            }
        }
    }
}
