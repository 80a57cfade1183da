package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that watches its touches for a long press, which starts text selection.
 */
public class GestureFilterWebView extends WebView {
    /**
     * A field initializer runs after the super constructor, so getContext() is already set here.
     */
    private final GestureDetector detector = new GestureDetector(getContext(), new WebViewLongPressListener(this));

    public GestureFilterWebView(Context context) {
        super(context);
    }

    public GestureFilterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches; every event still reaches the WebView, so scrolling and taps
        // keep working.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** Enters the WebView's selection mode, as a shift key press does. */
    public void startTextSelection() {
        // Sends only a key down with zero times, without a matching up.
        new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0).dispatch(this, null, null);
    }
}
