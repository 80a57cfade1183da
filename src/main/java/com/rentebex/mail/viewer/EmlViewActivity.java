/*
 * Shows one mail message file opened from another app: onCreate checks the intent and builds the
 * views, onResume opens the intent's content or file URI as a stream and hands it to an
 * EmlLoadTask behind a progress dialog, and bindMessage fills the web view and header from the
 * resulting MessageModel. The header folds between two children of a ViewSwitcher, and the window
 * can switch to fullscreen with the header gone. Attachment taps reach openAttachment, which pairs
 * the attachment loader with an AttachmentOpener.
 */
package com.rentebex.mail.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rentebex.mail.Address;
import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.LockActivity;
import com.rentebex.mail.ui.mail.GestureFilterWebView;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.viewer.model.MessageModel;
import com.rentebex.mail.viewer.ui.BodyView;
import com.rentebex.mail.viewer.ui.DetailViewAdapter;
import com.rentebex.mail.viewer.ui.ListEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

public class EmlViewActivity extends LockActivity {

	private ImageView importanceView;
	private Bitmap highPriorityBitmap, lowPriorityBitmap;
	private TextView subjectView;
	private TextView dateView;
	private TextView fromView;
	private ImageView attachmentIcon;
	private LinearLayout headerLayout;
	private GestureFilterWebView webView;

	private BodyView bodyView;
    /**
     * Locale date and time formats from the system settings, set in initViews and joined by
     * formatDate.
     */
    DateFormat dateFormat, timeFormat;
	private ListView messageInfoList;
    DetailViewAdapter headerAdapter;
    private ImageView dividerView;
    private ViewSwitcher detailSwitcher;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private int folderKind;
    /**
     * Stays null when the ItemRowId extra is absent; folderKind then stays 0.
     */
    private Long itemRowId;
    /**
     * Created once in initViews; an AsyncTask runs only once, so onResume starts it only while it
     * is still pending.
     */
    private EmlLoadTask loadTask;
    private ProgressDialog progressDialog;
	/**
	 * Set to this activity in onCreate; AttachmentOpener uses it to start the S/MIME screen.
	 */
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestFeatures();
		context = this;

		setContentView(R.layout.eml_main);
		// When readIntent rejects the intent, the views, progress dialog and load task are never
		// created; later lifecycle methods rely on null checks to cope.
		if (!readIntent(getIntent())) {
			Toast.makeText(this, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
		} else {
	        initViews();
		}
	}
	
	private void requestFeatures() {
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}
	
	// 全画面表示を解除してヘッダーを表示する
	public void hideHeader() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (bodyView != null) {
			// bodyView is null until initViews runs, hence the check.
			bodyView.showEnterFullscreenIcon();
		}
		headerLayout.setVisibility(View.VISIBLE);
	}
	
	// 全画面表示にしてヘッダーを隠す
	public void showHeader() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (bodyView != null) {
			bodyView.showExitFullscreenIcon();
		}
		// GONE rather than INVISIBLE, so the header takes no space while fullscreen.
		headerLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held Back key is handled here; with the detail view shown
			// and the body fullscreen, Back leaves fullscreen and is consumed instead of closing
			// the activity.
			if (event.getRepeatCount() == 0) {
				if (isDetailShown()) {
					if (!bodyView.isFullscreen()) {
						return super.onKeyDown(keyCode, event);
					} else {
						hideHeader();
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean readIntent(Intent intent) {
		// A missing type is accepted; any other explicit type than message/rfc822, e.g.
		// text/plain, closes the activity.
		if (intent.getType() != null && !"message/rfc822".equals(intent.getType())) {
			finish();
			return false;
		}
		
		// Both extras arrive as strings and are parsed; an absent extra leaves its field
		// unchanged.
		String extra = intent.getStringExtra("ItemRowId");
        if (extra != null) {
        	itemRowId = Long.valueOf(extra);
        }

		extra = intent.getStringExtra("FolderKind");
        if (extra != null) {
        	folderKind = Integer.valueOf(extra).intValue();
        }
		return true;
	}

	public void toggleHeader() {
		// When not yet fullscreen, showHeader enters fullscreen and hides the header; otherwise
		// hideHeader reverses it, the state coming from bodyView.
		if (!bodyView.isFullscreen()) {
			showHeader();
		} else {
			hideHeader();
		}
	}

	final boolean isDetailShown() {
		// Child 0 of the switcher counts as the detail view; setHeaderExpanded moves between
		// children 0 and 1.
		return detailSwitcher.getDisplayedChild() == 0;
	}

	void setHeaderExpanded(boolean expanded) {
		if (expanded) {
			// Expanding animates the current child out and returns to the previous one; collapsing
			// animates the next child in.
			detailSwitcher.setOutAnimation(slideOutAnimation);
			detailSwitcher.showPrevious();
			dividerView.setImageResource(R.drawable.ic_spread);
		} else {
			dividerView.setImageResource(R.drawable.ic_folding);
			detailSwitcher.setInAnimation(slideInAnimation);
			detailSwitcher.showNext();
		}
		// Animations are cleared afterwards so any other change of child is not animated with
		// these slides.
		detailSwitcher.setInAnimation(null);
		detailSwitcher.setOutAnimation(null);
	}
	
	private void initViews() {
		webView = (GestureFilterWebView) findViewById(R.id.web_view);
		bodyView = (BodyView) findViewById(R.id.body_view);
		headerLayout = (LinearLayout) findViewById(R.id.detail_header_layout);

		detailSwitcher = (ViewSwitcher)findViewById(R.id.detailview_switcher);

		// slide up animation for manual fold
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);

        importanceView = (ImageView) findViewById(R.id.importance);
        messageInfoList = (ListView)findViewById(R.id.message_info_listview);
        dividerView = (ImageView) findViewById(R.id.divider);

        highPriorityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mail_list_priority_high);
        lowPriorityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mail_list_priority_low);

        // bodyView receives the web view and a toggle listener before its content view is attached
        // below.
        bodyView.setup(new BodyToggleListener(this), webView);
        headerLayout.setOnClickListener(new DetailToggleClickListener(this));

        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);

        // The dialog and task are made here, so they exist only when readIntent accepted the
        // intent.
        progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
       	loadTask = new EmlLoadTask(this);

		webView.setVerticalScrollBarEnabled(true);
    	webView.setWebViewClient(new EmlWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        
    	// JavaScript利用
    	webSettings.setJavaScriptEnabled(true);
    	
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The content view is pinned to the bottom centre of bodyView.
        bodyView.addView(bodyView.getContentView(), params);

        // do not save password in webview
        webSettings.setSavePassword(false);
        
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The viewer_scale preference is stored as a string, default "100", and parsed before
        // conversion from dp to pixels.
        int webviewScale = Integer.valueOf(prefs.getString("viewer_scale", "100"));
    	webView.setInitialScale((int)UiUtils.dpToPx(webviewScale));

        subjectView = (TextView) findViewById(R.id.subject);
        
        dateView = (TextView)findViewById(R.id.date);
        fromView = (TextView)findViewById(R.id.from);
        attachmentIcon = (ImageView) findViewById(R.id.is_attachment);

        // The adapter starts with id 0L; bindMessage later fills its from, to and cc text.
        headerAdapter = new DetailViewAdapter(this, 0L);
        messageInfoList.setAdapter(headerAdapter);
        messageInfoList.setOnItemClickListener(new EmlItemClickListener(this));

	}

	public void openAttachment(ListEntry entry) {
		// The opener keeps the entry so its path and name are still at hand when onItemChanged
		// runs.
		AttachmentLoader
        .load(getApplicationContext(), entry.path,
        		new AttachmentOpener(this, entry), null);
	}

	
	@Override
	protected void onPause() {
		// dismissProgress tolerates a dialog that was never created, as when initViews was
		// skipped.
		dismissProgress();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Uri uri = null;

		final Intent intent = getIntent();
        if (intent != null) {
	        uri = intent.getData();
            try {
            	InputStream is = null;
            	// Only content and file schemes open a stream here.
            	if ("content".equals(uri.getScheme())) {
            		is = getContentResolver().openInputStream(uri);
            	} else if ("file".equals(uri.getScheme())) {
            		final String path = uri.getPath();
            		File file = new File(path);
                    is = new FileInputStream(file);
            	}  
            	
                // A later onResume finds the task running or finished and skips starting it again.
                if (isLoadPending()) {
                    progressDialog.setMessage(getString(R.string.loading_messages));
                    progressDialog.show();
                	loadTask.execute(new InputStream[] {is});
                }

            } catch (FileNotFoundException e) {
                // A missing file ends the activity after a short notice.
                Toast.makeText(this, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
            }
    		CookieSyncManager.getInstance().startSync();
        }
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private boolean isLoadPending() {
		// Also false when loadTask is null, i.e. initViews never ran.
		return loadTask != null && loadTask.getStatus() == AsyncTask.Status.PENDING;
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// cancel(true) may interrupt the background load; clearing the field ends this
			// activity's hold on the task.
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}
	
	private String formatAddresses(Address[] addresses) {
    	// Null yields an empty string; entries are joined by a bare comma, e.g. two addresses give
    	// "a,b".
    	if (addresses == null) {
    		return "";
    	}
    	
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < addresses.length; i++) {
			sb.append(addresses[i].toString());
			if (i != addresses.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	void bindMessage(final MessageModel message) {
        webView.loadDataWithBaseURL("mailto:", message.getHtml(), "text/html", "utf-8", null);

        subjectView.setText(message.getSubject());
        subjectView.setSelected(true);

        dateView.setText(formatDate(message.getDate()));
        fromView.setText(message.getFrom().toString());

        // Normal importance hides the icon, high and low show their bitmaps, and any other value
        // only makes the icon visible.
        if (message.isNormalImportance()) {
            importanceView.setVisibility(View.GONE);
        } else if (message.isHighImportance()) {
            importanceView.setImageBitmap(highPriorityBitmap);
            importanceView.setVisibility(View.VISIBLE);
        } else if (message.isLowImportance()) {
            importanceView.setImageBitmap(lowPriorityBitmap);
            importanceView.setVisibility(View.VISIBLE);
        } else {
            importanceView.setVisibility(View.VISIBLE);
        }

        int visibility = message.hasAttachments()
                ? View.VISIBLE
                : View.GONE;
        attachmentIcon.setVisibility(visibility);
        
        // The adapter gets the same sender text plus comma-joined to and cc lists, empty when
        // those are null.
        headerAdapter.setFromAddress(message.getFrom().toString());
        headerAdapter.setToAddress(formatAddresses(message.getTo()));
        headerAdapter.setCcAddress(formatAddresses(message.getCc()));

        message.setAttachmentListener(new AttachmentListener(this));
        
	}

	private String formatDate(Date date) {
        StringBuffer sb = new StringBuffer();
        // Date and time use separate locale formats joined by one space.
        sb.append(dateFormat.format(date));
        sb.append(" ");
        sb.append(timeFormat.format(date));
        return sb.toString();
	}

	final void applyWebColors() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int background = preferences.getInt("webview_background_color", Color.WHITE);
		int text = preferences.getInt("webview_text_color", Color.BLACK);
		
		// toHexString of an opaque ARGB color gives eight digits; dropping the first two removes
		// alpha, e.g. 0xFF336699 gives "ff336699" and then "#336699".
		String backgroundString = "#" + Integer.toHexString(background).substring(2);
		String textString = "#" + Integer.toHexString(text).substring(2);
		
		webView.setBackgroundColor(background);
		// The script runs only when either color differs from the white and black defaults, so a
		// default page is left as loaded.
		if (background != Color.WHITE || text != Color.BLACK) {
			// The script sets text and background colors on the first body, div and table element
			// of the loaded page.
			webView.loadUrl("javascript:(function() {"
					+" document.getElementsByTagName('body')[0].style.color = '"+ textString +"';"
					+" document.getElementsByTagName('body')[0].style.backgroundColor = '"+ backgroundString +"';"
					+" document.getElementsByTagName('div')[0].style.color = '"+ textString +"';"
					+" document.getElementsByTagName('div')[0].style.backgroundColor = '"+ backgroundString +"';"
					+" document.getElementsByTagName('table')[0].style.color = '"+ textString +"';"
					+" document.getElementsByTagName('table')[0].style.backgroundColor = '"+ backgroundString +"';"
			+" })()");
			// Invalidating forces a redraw so the new background color shows.
			webView.invalidate();
		}
	}

}
