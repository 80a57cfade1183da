/*
 * WebViewClient for a message body view that decides how clicked links open and runs the view's
 * setup once a page finishes. A file: link is treated as a downloadable network resource only when
 * the active account's protocol version is at least MIN_UNC_DOWNLOAD. For such a link it checks
 * network and external storage, then offers download or the download manager. Any other link is
 * sent out as a browsable VIEW intent. The default WebView handling is the fallback when no intent
 * handler takes it.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.ui.UiUtils;

class BodyViewClient extends WebViewClient {
    final BodyView bodyView;
    BodyViewClient(BodyView view) {
        super();
        this.bodyView = view;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false tells the WebView to load the URL itself; it stays false only for unparseable URLs
        // or the default fallback.
        boolean result = false;
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (IllegalArgumentException e) {
            return result;
        }
        if (isLocalFileUri(uri)) {
            // The download dialog is offered only when both the network and external storage are
            // available; otherwise a single toast names the first missing one.
            if (!UiUtils.isNetworkAvailable(bodyView.context)) {
                Toast.makeText(bodyView.context,
                        bodyView.context.getString(R.string.error_network_disconnect),
                        Toast.LENGTH_SHORT).show();
            } else if (!EngineNotifier.isExternalStorageMounted()) {
                Toast.makeText(bodyView.context,
                        bodyView.context.getString(R.string.error_sd_not_insert),
                        Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(bodyView.context);
                builder.setMessage(R.string.unc_manager_download_message);
                // The URL is handed to the download listener so the positive button can fetch that
                // file.
                builder.setPositiveButton(R.string.unc_manager_download, new DownloadUncClickListener(this, url));
                builder.setNeutralButton(R.string.title_download_manager, new OpenUncManagerListener(this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
            // Returns true for every file: link, whichever branch ran above, so the WebView never
            // opens the local path itself.
            result = true;
        } else {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CATEGORY_BROWSABLE limits the intent to handlers that accept links from a browser
            // context.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (MailDetailView.handleViewIntent(bodyView.context, intent)) {
                Log.i(BodyView.TAG, "uri handled - " + url);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return result;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The stored page setting is re-applied after each load, before onPageLoaded is notified.
        bodyView.applyPageSetting(bodyView.pageSetting);
        bodyView.onPageLoaded();
    }
    // file: links are only offered for download when the account's protocol version supports them
    private boolean isLocalFileUri(Uri uri) {
        try {
            // Without an activated account the exception is swallowed and false is returned, so
            // file: links then take the ordinary intent path.
            if (AccountStore.getInstance(bodyView.context).getProtocolVersion().compareTo(ProtocolVersion.MIN_UNC_DOWNLOAD) >= 0) {
                String scheme = uri.getScheme();
                if (scheme != null && scheme.equalsIgnoreCase("file")) {
                    return true;
                }
            }
        } catch (ActivatedAccountNotFoundException e) {
        }
        return false;
    }
}
