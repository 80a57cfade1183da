/*
 * Hands link taps in the S/MIME viewer's WebView to other apps through a chooser, and ends the
 * progress state when a page finishes.
 */
package com.rentebex.mail.smime;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SMimeWebViewClient extends WebViewClient {
    final SMimeViewActivity activity;
    SMimeWebViewClient(final SMimeViewActivity activity) {
        this.activity = activity;
    }
    /**
     * Always goes through a chooser, and reports false only when starting it throws
     * ActivityNotFoundException.
     */
    public boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(Intent.createChooser(intent, null));
            return true;
        } catch (ActivityNotFoundException ignored) {
            return false;
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (IllegalArgumentException e) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        // Returning true tells the WebView the URL was handled, so it does not load it itself. If
        // nothing started, the default handling decides.
        if (tryStartActivity(activity, intent)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Progress is dismissed before the super call, and the web colors are applied after it.
        activity.dismissProgress();
        super.onPageFinished(view, url);
        activity.applyWebColors();
    }
}
