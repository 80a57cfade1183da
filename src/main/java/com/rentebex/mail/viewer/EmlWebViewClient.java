package com.rentebex.mail.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links of the shown message through a chooser, and ends the progress and applies the
 * colours once the page is loaded.
 */
class EmlWebViewClient extends WebViewClient {
	final EmlViewActivity activity;

	EmlWebViewClient(EmlViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// BROWSABLE limits the targets to activities that open links from a browser. When none is
		// found, the default handling takes over.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		try {
			activity.startActivity(Intent.createChooser(intent, null));
			return true;
		} catch (ActivityNotFoundException e) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissProgress();
		super.onPageFinished(view, url);
		// The colours are applied after the page has finished loading and after the super call.
		activity.applyWebColors();
	}
}
