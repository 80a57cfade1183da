package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rentebex.mail.R;

/**
 * The message body of the detail screen: a web view with a full-screen button that shows on touch.
 */
public class BodyView extends FrameLayout {
    static final String TAG = "BodyView";
    final Context context;
    /** Text zoom in percent (the viewer_scale preference). */
    int pageSetting = 100;
    boolean fullScreen;
    TextViewZoomControl fullScreenButton;
    FullScreenListener fullScreenListener;
    GestureFilterWebView webView;
    private long rowId = -1;
    /**
     * stale starts true so that the first query always loads a body.
     */
    private boolean stale = true;

    /** Told when the user switches full screen on or off. */
    interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    public BodyView(Context context) {
        this(context, null);
    }

    public BodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = (GestureFilterWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new BodyViewClient(this));
        webView.getSettings().setBuiltInZoomControls(true);
        // This stops the web view from offering to remember passwords typed into forms in a
        // message.
        webView.getSettings().setSavePassword(false);
        fullScreenButton = (TextViewZoomControl) findViewById(R.id.fullscreen_btn);
        fullScreenButton.setOnClickListener(new FullScreenToggleListener(this));
        // The preference is kept as a string; for example, "125" gives a zoom of 125%.
        pageSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("viewer_scale", "100"));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch shows the button again and restarts its hide timer. The event still goes to
        // super, so the web view keeps getting touches.
        fullScreenButton.resetState(true, true);
        fullScreenButton.scheduleHide(AutoHideButton.ZOOM_TIMEOUT);
        return super.onInterceptTouchEvent(ev);
    }

    /** Applies the text zoom and the reader colours to the loaded page. */
    void applyPageSetting(int setting) {
        webView.getSettings().setTextZoom(setting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int bg = prefs.getInt("webview_background_color", Color.WHITE);
        int fg = prefs.getInt("webview_text_color", Color.BLACK);
        webView.setBackgroundColor(bg);
        // With the default white background and black text, no script is run.
        if (bg != Color.WHITE || fg != Color.BLACK) {
            // The alpha byte is masked off; for example, opaque red 0xffff0000 becomes "#ff0000".
            String b = String.format("#%06x", bg & 0xffffff), t = String.format("#%06x", fg & 0xffffff);
            // The script styles only the page loaded now; the next load drops these colours.
            webView.loadUrl("javascript:(function(){var s=document.body.style;s.color='" + t + "';s.backgroundColor='" + b + "';})()");
        }
    }

    void onPageLoaded() {
        fullScreenButton.resetState(true, true);
        fullScreenButton.scheduleHide(AutoHideButton.ZOOM_TIMEOUT);
    }

    boolean isStale() {
        return stale;
    }

    long getRowId() {
        return rowId;
    }

    /** Shows a status text instead of a body; the row stays stale so the next query loads it again. */
    void showStatus(int status, Long id, String text, boolean truncated, boolean unread) {
        // A null id becomes -1, and the text is formatted to HTML and loaded as body type 1.
        setContent(id == null ? -1 : id, 1, MailDetailView.formatPlainText(text), truncated, unread);
        // Only status 0 counts as fresh; any other status stays stale.
        stale = status != 0;
    }

    /** A truncated body stays stale, so the query after its full download loads it again. */
    void setContent(long id, int bodyType, String html, boolean truncated, boolean unread) {
        rowId = id;
        // The tag holds the row id as a Long.
        setTag(Long.valueOf(id));
        // A fully loaded body is no longer stale.
        stale = truncated;
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
