/*
 * Starts text selection when the user long-presses the web view. The device vibrates for 100 ms, a
 * toast shows the select-text hint, and startTextSelection() is then called on the view.
 */
package com.rentebex.mail.ui.mail;

import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.rentebex.mail.R;

final class WebViewLongPressListener extends GestureDetector.SimpleOnGestureListener
{
    final GestureFilterWebView view;

    WebViewLongPressListener(GestureFilterWebView webView)
    {
        this.view = webView;
    }

    public void onLongPress(MotionEvent event)
    {
        super.onLongPress(event);
        ((Vibrator)this.view.getContext().getSystemService("vibrator")).vibrate(100L);
        Toast.makeText(this.view.getContext().getApplicationContext(), this.view
                .getContext().getResources()
                .getString(R.string.webview_select_text), Toast.LENGTH_SHORT).show();
        this.view.startTextSelection();
    }
}
