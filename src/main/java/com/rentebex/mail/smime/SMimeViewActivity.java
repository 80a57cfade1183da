/*
 * Displays one S/MIME, delivery-report or EML message that arrives through an intent. parseIntent
 * reads the action, type and extras to pick the mode flags and the message row id. onCreate then
 * binds the views and fills the header from that provider row, and onResume opens the intent's
 * data URI and passes the stream to a one-shot SMimeDecryptTask behind a progress dialog.
 * showMessage takes a loaded MessageModel, renders its HTML in the web view, writes a plain-text
 * body back to the provider and keeps the attachment list. The options menu builds reply,
 * reply-all and forward intents for Composer from the same row, and the header click and the back
 * key move between fullscreen and the normal chrome.
 */
package com.rentebex.mail.smime;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.LockActivity;
import com.rentebex.mail.ui.mail.Composer;
import com.rentebex.mail.ui.mail.GestureFilterWebView;
import com.rentebex.mail.ui.mail.HtmlTextConverter;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.viewer.model.AttachmentList;
import com.rentebex.mail.viewer.model.MessageModel;
import com.rentebex.mail.viewer.ui.BodyView;
import com.rentebex.mail.viewer.ui.DetailViewAdapter;
import com.rentebex.mail.viewer.ui.ListEntry;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

public class SMimeViewActivity extends LockActivity {
	static final String TAG = SMimeViewActivity.class.getSimpleName();
    /**
     * Set in onResume when the active account's protocol version compares at or above
     * ProtocolVersion.MIN_NEW_VERSION.
     */
    private boolean isNewVersion = false;
    
	boolean ready = false;
	NativeSMIME nativeSmime = new NativeSMIME();
	Context context;
	/**
	 * Boxed flag that onCreate resets to false; when it is true, showMessage shows the sign icon,
	 * and fillHeader shows it for encrypted messages (type 2).
	 */
	Boolean isSigned;   
	/**
	 * Set in onCreate when SignatureInfo.queryCertData returns certificate data for the current
	 * message row.
	 */
	boolean hasSignatureInfo;
	/**
	 * Holds the last value passed to onSmimeError; it stays 0 if no error has been reported since
	 * onCreate.
	 */
	int errorCode;
	/**
	 * Set by parseIntent for the NDR view action. It stops showMessage from writing the body back
	 * and hides the reply and forward menu entries.
	 */
	boolean ndrMode;
	boolean errorDialogShown;
    /**
     * Set by parseIntent for the EML view action, with the same effect on body write-back and on
     * the menu as ndrMode.
     */
    private boolean emlMode;

    private SharedPreferences prefs ;
	private String fileName;
    private GestureFilterWebView webView;
	private BodyView bodyView;
	
	private ProgressDialog progressDialog;
	private SMimeDecryptTask loadTask;
	
	private ListView infoList;
	private TextView subjectView;
	private TextView dateView;
	private TextView fromView;

	DetailViewAdapter infoAdapter;
	
	private ImageView messageIcon;
	private ImageView attachmentIcon;
	private ImageView signIcon;
	private ImageView encryptIcon;
	private ImageView flagView;
	private ImageView importanceView;
	private ImageView dividerView;
	
    DateFormat dateFormat;
    DateFormat timeFormat;
    /**
     * Parsed from the FolderKind extra and stays 0 when that extra is absent; fillHeader checks
     * for 4 and onPrepareOptionsMenu checks for 6.
     */
    private int folderKind;
    /**
     * -1 means no row id was given; queryMessage then returns null, so the header keeps its
     * defaults and the menu actions do nothing.
     */
    private Long messageRowId;
    /**
     * Filled by fillHeader from the row's folder_rowid column.
     */
    private Long folderRowId;
    private boolean noItemId; // set when the intent carries no item row id

    private Drawable priorityHighIcon;
    private Drawable priorityLowIcon;
    private Drawable flagIcon;
    private Drawable flagDoneIcon;
    private LinearLayout headerLayout;
    
	/**
	 * Child 0 of this switcher is the detail view, as isDetailShown tests.
	 */
	private ViewSwitcher detailSwitcher;
	private Animation inAnimation;
	private Animation outAnimation;	
	
	/**
	 * Set by showMessage only when the model has attachments, and read by the forward action to
	 * pass file paths to Composer.
	 */
	private AttachmentList attachments;
	private AlertDialog dialog;
	
	private void init() 
	{
	}
	
	
	/**
	 * Leaves fullscreen, shows the header again and switches the body's icon back to "enter
	 * fullscreen". headerLayout must already be bound by bindViews, while bodyView is
	 * null-checked.
	 */
	public void showChrome() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (bodyView != null) {
			bodyView.showEnterFullscreenIcon();
		}
		headerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Counterpart of showChrome: sets the window fullscreen flag, hides the header and shows the
	 * "exit fullscreen" icon.
	 */
	public void hideChrome() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (bodyView != null) {
			bodyView.showExitFullscreenIcon();
		}
		headerLayout.setVisibility(View.GONE);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				event.getRepeatCount() == 0 &&
				this.isDetailShown()) 
		{
			if (!bodyView.isFullscreen()) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				showChrome();
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        init();

        context = this;
        dialog = null;
		// Flags are reset here so that each new instance starts in plain S/MIME mode until
		// parseIntent says otherwise.
		isSigned = false;
		hasSignatureInfo = false;
		errorCode = 0;
		ndrMode = false;
		emlMode = false;
       
		// Sentinel kept when the intent carries no ItemRowId, so queryMessage returns null instead
		// of querying.
		messageRowId = -1L;
		alertDialog = null;
        
        setContentView(R.layout.eml_main);
        
		if(!parseIntent(getIntent())){
			Toast.makeText(this, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
		}else{
		    bindViews();
		    fillHeader();

            // When there is no row id, -1 is passed here and the flag depends on what
            // queryCertData returns for it.
            if (SignatureInfo.queryCertData(this, messageRowId.longValue()) != null) {
                hasSignatureInfo = true;
            }

		    prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }
    
	/**
	 * The notifier is built with this activity but posted to the UI thread of act, so this can be
	 * called from a worker thread.
	 */
	public void showUserCertMissing(  SMimeViewActivity act )
	{ 
		act.runOnUiThread(new UserCertMissingNotifier(this));  	
	}
	
    /**
     * Only a showing dialog is dismissed, and the reference is cleared so that a second call does
     * nothing.
     */
    public void dismissAlertDialog()
    {
		if (alertDialog != null && alertDialog.isShowing() )
		{
			alertDialog.dismiss();
			alertDialog = null;   
		}
		
		return;
	}

    /**
     * Logs errValue and stores it in errorCode, replacing any earlier code.
     */
    final  void onSmimeError(Context parent, int errValue) 
    {
        Log.e(TAG, "SMIME_ERR_Print errValue:" + errValue);
        errorCode = errValue;
        switch (errValue) {
        default:
        	break;
        }  
	}
	
	/**
	 * Reads the certificate text written next to the given file under its path plus ".pem" (for
	 * "/x/msg.p7m" that is "/x/msg.p7m.pem") and stores it in the signature_cert column of this
	 * message's row. A missing file only logs a warning, and SignatureInfo.readFileText then
	 * decides whether any text comes back.
	 */
	void updateSignature(File file) {
		String fileName = file.getAbsolutePath() + ".pem";
		File signedDataFile = new File(fileName);
		if (!signedDataFile.exists()) {
			Log.w(TAG, "Not exist signedDataFile:"
					+ signedDataFile.getAbsolutePath());
		}

		// Builds an "_id IN (...)" selection that holds the single row id, written by
		// EngineNotifier.appendLongs.
		StringBuilder where = new StringBuilder();
		long[] selectedIDs = new long[] { messageRowId.longValue() };
		where.append("_id IN (");
		EngineNotifier.appendLongs(where, selectedIDs);
		where.append(")");

		String signText = SignatureInfo.readFileText(signedDataFile);
		ContentValues values = new ContentValues();
		// The row is updated only when text was read, so a null result leaves the stored
		// certificate unchanged.
		if (signText != null) {
			values.put("signature_cert", signText);
			getContentResolver().update(MessageColumns.contentUri, values,
					where.toString(), null);
		}
		// The .pem file is deleted in every case, including when the update was skipped.
		signedDataFile.delete();
		return;
	}

	void showMessage(MessageModel message) {
		webView.loadDataWithBaseURL("mailto:", message.getHtml(), "text/html", "utf-8", null);
		// The file name becomes the subject only when the model has none and fillHeader found none
		// in the provider row.
		if (message.getSubject() == null) {
			if( subjectView.getText().length() == 0) {
				subjectView.setText(fileName);
			}
		}
		
		// The body is written back only in plain S/MIME mode; NDR and EML views leave the stored
		// body as it is.
		if (!ndrMode && !emlMode) {
			String body = "";
			
			// If the HTML-to-text conversion throws, a toast is shown and the empty string is
			// still written as the body.
			try {
				body = HtmlTextConverter.htmlToText(this, message.getHtml());
			} catch (RuntimeException exc) {
				Toast.makeText(this, getString(R.string.error_body_loading), Toast.LENGTH_SHORT).show();				
			}
			SyncControllerService.updateMessageBody(getApplicationContext(), new long[]{messageRowId}, body);
		}
		
		// An earlier list is kept when this model has no attachments, so the forward action uses
		// whatever was last captured.
		if( message.hasAttachments() ){
			Log.e(TAG,"hasAttachment");
			attachments = message.getAttachments();
		}

		attachmentIcon.setVisibility(message.hasAttachments() ? View.VISIBLE : View.GONE);
		// The listener is installed whether or not the model reports attachments.
		message.setAttachmentListener(new AttachmentListener(this));
		
		// This only turns the sign icon on, so an icon that fillHeader already showed stays
		// visible.
		if( isSigned ){
			signIcon.setVisibility(View.VISIBLE);
		}
		
	}
	
	private String formatDate(Date date) {
		// Joins the locale date format and the locale time format with one space; both come from
		// bindViews.
		return new java.lang.StringBuffer().append(dateFormat.format(date)).append(" ").append(timeFormat.format(date)).toString();
	}
	
	/**
	 * Reads the header fields from the provider row. With no row (null cursor or no first row),
	 * importance stays 1 and the icon hidden, flag status stays 0 and the flag hidden, message
	 * type stays 0, and the subject, sender and date are not written.
	 */
	private void fillHeader() {
		Date date = new Date();
		Cursor msg = queryMessage();
		String fromMessage = null;
		String subject = null;
		String toMessage = null;
		String ccMessage = null;
		int importance = 1;
		int flagStatus = 0;
		int messageType = 0;
		
		if (msg != null) {
            try {
                if (msg.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column;
                    // the finally block still closes the cursor.
                    fromMessage = msg.getString(msg
                            .getColumnIndexOrThrow("from_message"));
                    subject = msg.getString(msg
                            .getColumnIndexOrThrow("subject"));
                    toMessage = msg.getString(msg
                    		.getColumnIndexOrThrow("to_message"));
                    ccMessage = msg.getString(msg
                    		.getColumnIndexOrThrow("cc"));
                    importance = msg.getInt(msg
                    		.getColumnIndexOrThrow("importance"));
                    flagStatus = msg.getInt(msg
                    		.getColumnIndexOrThrow("flag_status"));
                    messageType = msg.getInt(msg
                            .getColumnIndexOrThrow("message_type"));

                    date.setTime(msg.getLong(msg
                            .getColumnIndexOrThrow("date_received")));
                    folderRowId = msg.getLong(msg
                            .getColumnIndexOrThrow("folder_rowid"));
                }
            } finally {
                msg.close();
            }
		}
		
		if (subject != null) {
			subjectView.setText(subject);
			subjectView.setSelected(true);
		}
		
		// The date is shown only together with a sender, so a row without from_message shows
		// neither.
		if (fromMessage != null) {
			fromView.setText(fromMessage);
			dateView.setText(formatDate(date));
		}
		
		// Show flag states
		switch (flagStatus) {
		// Status 1 gets the completed-flag icon and 2 the open-flag icon; every other value,
		// including the default 0, hides the view.
		case 1:
			flagView.setVisibility(View.VISIBLE);
			flagView.setImageDrawable(flagDoneIcon);
			break;
		case 2:
			flagView.setVisibility(View.VISIBLE);
			flagView.setImageDrawable(flagIcon);
			break;
		default:
			flagView.setVisibility(View.GONE);
			break;
		}
		
		// importance: 1 normal, 2 high, 0 low
		if (importance == 1)
		{
			importanceView.setVisibility(View.GONE);
		} else {

			if (importance == 2) {
				importanceView.setImageDrawable(priorityHighIcon);
			} else if (importance == 0) {
				importanceView.setImageDrawable(priorityLowIcon);
			}
			// Any value other than 0, 1 or 2 also makes the view visible, with whatever drawable
			// it already held.
			importanceView.setVisibility(View.VISIBLE);
		}
		
		// When there is no row these addresses are null.
		infoAdapter.setFromAddress(fromMessage);	
		infoAdapter.setToAddress(toMessage);
		infoAdapter.setCcAddress(ccMessage);
		
		Log.d(TAG, "messageType:" + messageType);
		// Both icons are reset first, so only the message-type check below decides which one
		// shows.
		signIcon.setVisibility(View.GONE);
		encryptIcon.setVisibility(View.GONE);
		// Folder kind 4 swaps the message icon for the deleted-read icon.
		if(folderKind == 4){
			messageIcon.setImageResource (R.drawable.ic_list_mail_delete_read);
		}
		// message type 3 is signed, 2 is encrypted
		if (messageType == 3) {
			signIcon.setVisibility(View.VISIBLE);
		} else if (messageType == 2) {
			encryptIcon.setVisibility(View.VISIBLE);
			if (isSigned) {
				signIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				data.setAction("SMIME_MSG_MOVE");
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret = false;
		
		menu.removeGroup(0);

		// Reply and forward need a real provider row, so NDR, EML and missing-id views get no
		// entries.
		if (!ndrMode && !emlMode && !noItemId) {
			// folder kind 6 gets no reply or forward entries
			if (6 != folderKind) {			
				menu.add(0, 5, 0, R.string.menu_reply).setIcon(
						R.drawable.ic_menu_reply);
				
				menu.add(0, 6, 0, R.string.menu_reply_all)
					.setIcon(R.drawable.ic_menu_reply_all);
				
				menu.add(0, 9, 0, R.string.menu_forward).setIcon(
					R.drawable.ic_menu_forward);
			}
			ret = super.onPrepareOptionsMenu(menu);			
		} else {
			ret = super.onPrepareOptionsMenu(menu);			
		}
		return ret;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        return onMenuAction(item);
    }
	
	
    /**
     * Each action queries the row again and starts Composer only when the row exists, which
     * queryMessage rules out when messageRowId is -1.
     */
    public boolean onMenuAction(MenuItem item) {
        Cursor msg;

        switch (item.getItemId()) {
            case 5:
                msg = queryMessage();
                
                if (msg != null && msg.moveToFirst() && !msg.isBeforeFirst()) {
                    Intent intent = new Intent(this, Composer.class);
                    intent.setAction(Composer.ACTION_REPLY);
                    intent.putExtra("original_rid", msg.getLong(msg
                            .getColumnIndexOrThrow("_id")));
                    intent.putExtra("Subject", msg.getString(msg.getColumnIndex("subject")));
                    
                    String replyTo = getReplyAddress(msg.getLong(msg
                            .getColumnIndexOrThrow("_id")));
                    
                    // To is added only when a non-empty reply address was found.
                    if (replyTo != null && replyTo.length() > 0) {
                    	intent.putExtra("To", replyTo);
                    }
                    startActivity(intent);
                }
                break;
            case 6:
                msg = queryMessage();
                if (msg != null && msg.moveToFirst() && !msg.isBeforeFirst()) {
                    Intent intent = new Intent(this, Composer.class);
                    intent.setAction(Composer.ACTION_REPLY_ALL);
                    // For reply-all, To carries the original recipients and From carries the
                    // address that getReplyAddress picks.
                    intent.putExtra("To", msg.getString(msg.getColumnIndexOrThrow("to_message")));
                    intent.putExtra("From", getReplyAddress(msg.getLong(msg
                            .getColumnIndexOrThrow("_id"))));
                    intent.putExtra("Cc", msg.getString(msg.getColumnIndexOrThrow("cc")));
                    intent.putExtra("Subject", msg.getString(msg.getColumnIndexOrThrow("subject")));
                    intent.putExtra("original_rid", msg.getLong(msg
                            .getColumnIndexOrThrow("_id")));
                    
                    startActivity(intent);
                }
                break;
            case 9:
                msg = queryMessage();
         
                if (msg != null && msg.moveToFirst() && !msg.isBeforeFirst()) {
                    Intent intent = new Intent(this, Composer.class);
                    intent.setAction(Composer.ACTION_FORWARD);
                    intent.putExtra("Subject", msg.getString(msg.getColumnIndexOrThrow("subject")));
                    intent.putExtra("original_rid", msg.getLong(msg
                            .getColumnIndexOrThrow("_id")));
                    // Importance is read with getString, so the stored integer travels as text,
                    // for example "2".
                    intent.putExtra("importance", msg.getString(msg
                            .getColumnIndexOrThrow("importance")));
                    
                    // Attachment file references are joined with "#rentebex#" after each one, for
                    // example "a#rentebex#b#rentebex#". With no attachment list the extra is left out.
                    StringBuffer buf = new StringBuffer(2048);
                    if (attachments != null) {
                        for (int ii = 0; ii < attachments.size(); ii++) {
                            buf.append(attachments.get(ii).filePath);
                            buf.append("#rentebex#");
                        }
                        intent.putExtra("attachment", buf.toString());
                    }
                    
                    startActivity(intent);
                }
                break;
            default :
                break;
        }
        return true;
    }
    
    /**
     * Prefers reply_to and falls back to from_message when reply_to is null or empty. It returns
     * null for ids of 0 or less, or when no row matches, and closes its cursor in every case.
     */
    private String getReplyAddress(long messageID) {
        if (messageID > 0) {
            Uri msgUri = ContentUris.withAppendedId(MessageColumns.contentUri, messageID);
            Cursor msg = getContentResolver().query(msgUri, new String[]{"from_message", "reply_to"}, null, null, null);
            
            String replyTo = null;
            try {
                if (msg != null && msg.moveToFirst()) {
                    replyTo = msg.getString(msg.getColumnIndexOrThrow("reply_to"));
                    if ((replyTo == null) || replyTo.length() == 0){
                        replyTo = msg.getString(msg.getColumnIndexOrThrow("from_message"));
                    }
                }
            } finally {
                if (msg != null){
                    msg.close();
                }
            }
            return replyTo;
        } else {
            return null;
        }
        
    }
    

    
	/**
	 * The caller owns and must close the returned cursor. The selection embeds the numeric row id,
	 * and the projection covers every column that fillHeader and the menu actions read.
	 */
	private Cursor queryMessage() {
		if (messageRowId.longValue() == -1L) {
			return null;
		}

		return getContentResolver().query(
				MessageColumns.contentUri,
				new String[] {
	                   	"_id",
	                	"folder_type",
	                	"display_from",
	                	"display_to",
	                    "to_message", 
	                    "from_message",
	                    "cc",
	                    "bcc",
	                    "subject",
	                    "body_truncated", 
	                    "body_type",
	                    "date_received",
	                    "importance",
	                    "info_bits",
	                    "sync_dirty",
	                    "message_type",
	                    "read",
	                    "flag_status",
	                    "mime_size",
	                    "folder_rowid"
	            }, "_id=" + messageRowId, null, null);
	}


	/**
	 * The S/MIME and EML actions need a type containing "pkcs"; for example SMIME_BY_EML_VIEW with
	 * "application/pkcs7-mime" sets emlMode. The NDR action needs the type "message/rfc822". In
	 * every other case no flag is set, noItemId stays false and messageRowId stays -1. It returns
	 * true in every case.
	 */
	private boolean parseIntent(Intent intent) {
		noItemId = false;
		if (intent.getAction() != null
				&& (intent.getAction().equals("com.rentebex.mail.intent.action.SMIME_VIEW") || intent
						.getAction().equals(
								"com.rentebex.mail.intent.action.SMIME_BY_EML_VIEW"))) {

			if (intent.getType() != null
					&& intent.getType().indexOf("pkcs") >= 0) {
				if (intent.getAction().equals(
						"com.rentebex.mail.intent.action.SMIME_BY_EML_VIEW"))
					emlMode = true;
				else
					ndrMode = false;
				
				Log.d(TAG, "intent.getType():" + intent.getType());
				// The row id arrives as a string, and Long.valueOf throws NumberFormatException
				// for non-numeric text; FolderKind is parsed the same way.
				String stringId = intent.getStringExtra("ItemRowId");
				if (stringId != null) {
					messageRowId = Long.valueOf(stringId);
				} else {
					noItemId = true;
				}
				stringId = intent.getStringExtra("FolderKind");
	            if (stringId != null) {
	            	folderKind = Integer.valueOf(stringId);
	            }
			}
		} else if (intent.getAction() != null
				&& intent.getAction().equals(
						"com.rentebex.mail.intent.action.SMIME_NDR_VIEW")) {
			if (intent.getType() != null
				&& "message/rfc822".equals(intent.getType())) {
				ndrMode = true;
				String stringId = intent.getStringExtra("ItemRowId");
				if (stringId != null) {
					messageRowId = Long.valueOf(stringId);
				} else {
					noItemId = true;
				}
                stringId = intent.getStringExtra("FolderKind");
                if (stringId != null) {
                    folderKind = Integer.valueOf(stringId);
                }
			}
		}
		return true;
	}

	
	/**
	 * Switches fullscreen on or off depending on the body view's current state; the header click
	 * listener calls this.
	 */
	public void toggleChrome() {
		if (!bodyView.isFullscreen()) {
			hideChrome();
		} else {
			showChrome();
		}
	}

    /**
     * Cleared to null in onCreate and by dismissAlertDialog.
     */
    AlertDialog alertDialog;

	/**
	 * Binds the views and settings that every later step uses. It also creates the single
	 * SMimeDecryptTask; because an AsyncTask runs only once, onResume checks isLoadPending before
	 * starting it.
	 */
	private void bindViews() {
		webView = (GestureFilterWebView) findViewById(R.id.web_view);
		bodyView = (BodyView) findViewById(R.id.body_view);
		headerLayout = (LinearLayout) findViewById(R.id.detail_header_layout);
		detailSwitcher = (ViewSwitcher) findViewById(R.id.detailview_switcher);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);

        flagView = (ImageView) findViewById(R.id.is_flag);
        importanceView = (ImageView) findViewById(R.id.importance);

		infoList = (ListView) findViewById(R.id.message_info_listview);
		dividerView = (ImageView) findViewById(R.id.divider);
		
		Resources resources = getResources();
		priorityHighIcon = resources
				.getDrawable(R.drawable.ic_mail_list_priority_high);
		priorityLowIcon = resources
				.getDrawable(R.drawable.ic_mail_list_priority_low);
		flagIcon = resources.getDrawable(R.drawable.ic_mail_list_flag);
		flagDoneIcon = resources
				.getDrawable(R.drawable.ic_mail_list_flag_complete);
		
		bodyView.setup(new ScrollListener(this), webView);
		headerLayout.setOnClickListener(new ToggleClickListener(this));

        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);
		
        progressDialog = new ProgressDialog(this);
        // The user can dismiss the dialog with back, and onPause also dismisses it.
        progressDialog.setCancelable(true);
        
		
        loadTask = new SMimeDecryptTask(this);
        
		webView.setVerticalScrollBarEnabled(true);
		webView.setWebViewClient(new SMimeWebViewClient(this));
		
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBlockNetworkImage(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);

		// These params place the body view's content view at the bottom, centred horizontally,
		// when it is added back below.
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bodyView.addView(bodyView.getContentView(), progressParam);

		webSettings.setSavePassword(false);

		// viewer_scale is stored as a string with a default of "100"; Integer.valueOf throws
		// NumberFormatException for non-numeric text. The value goes through UiUtils.dpToPx before
		// it becomes the initial scale.
		int scale = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("viewer_scale", "100"));
        int pxScale = (int) UiUtils.dpToPx(scale);
        webView.setInitialScale(pxScale);
		
		messageIcon = (ImageView) findViewById(R.id.message_icon);
		subjectView = (TextView) findViewById(R.id.subject);
		dateView = (TextView) findViewById(R.id.date);
		fromView = (TextView) findViewById(R.id.from);

		attachmentIcon = (ImageView) findViewById(R.id.is_attachment);
		signIcon = (ImageView) findViewById(R.id.is_sign);
		encryptIcon = (ImageView) findViewById(R.id.is_encrypt);
		// Uses the messageRowId that parseIntent set, which is why parseIntent must run first.
		infoAdapter = new DetailViewAdapter(this, messageRowId);
		infoList.setAdapter(infoAdapter);
		infoList.setOnItemClickListener(new SMimeItemClickListener(this));
	}

	
	/**
	 * true shows the previous child with the out animation, and false shows the next child with
	 * the in animation; the divider icon follows the state. Both animations are cleared afterwards
	 * so they apply only to this one transition.
	 */
	void switchDetailView(boolean moreDetail) {
		if (moreDetail) {
			detailSwitcher.setOutAnimation(outAnimation);
			detailSwitcher.showPrevious();

			dividerView.setImageResource(R.drawable.ic_spread);
		} else {

			dividerView.setImageResource(R.drawable.ic_folding);
			detailSwitcher.setInAnimation(inAnimation);
			detailSwitcher.showNext();
		}

		detailSwitcher.setInAnimation(null);
		detailSwitcher.setOutAnimation(null);
	}

	/**
	 * Child 0 of the switcher is the detail view.
	 */
	final boolean isDetailShown() {
		return detailSwitcher.getDisplayedChild() == 0;
	}

	public void onAttachmentClick(ListEntry entry) {
	    // The attachment at entry.path is loaded with the application context, and
	    // AttachmentOpener receives the result for that entry.
	    AttachmentLoader.load(getApplicationContext(), entry.path, new AttachmentOpener(this, entry), null);
	}

	// reads the whole file into memory; I/O errors reach the caller unwrapped
	static ByteArrayInputStream readFile(String filePath) 
	{
	    try 
	    {
	        FileInputStream fileStream = new FileInputStream(filePath);
	        DataInputStream dataStream = new DataInputStream( fileStream);
	        // The buffer is sized from available() and taken as the whole file length; readFully
	        // throws EOFException if fewer bytes arrive.
	        byte [] buf = new byte[dataStream.available()] ;
	        dataStream.readFully(buf);
	        
	        return  new  ByteArrayInputStream(buf);
	        
	    } catch (Throwable t) {
	        throw sneakyThrow(t);
	    }
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	    throw (T) thrown;
	}
    
    public void dismissProgress()
    {  
	    // Dismisses the dialog only if it exists and is showing, so it is safe to call repeatedly.
	    if (progressDialog != null && progressDialog.isShowing()) 
		{
	    	progressDialog.dismiss();
	    }
    }
    @Override
    protected void onPause() {
        // The dialog is dismissed before pausing so it is not left showing over a window that
        // leaves the screen.
        dismissProgress();
    	super.onPause();
    }
    
    @Override
	public void onResume() {
		super.onResume();

		Intent i = getIntent();
		if (i != null) {
			try {
				isNewVersion = AccountStore.getInstance(this).getProtocolVersion()
						.compareTo(ProtocolVersion.MIN_NEW_VERSION) >= 0;
			} catch (ActivatedAccountNotFoundException exc) {
				if (i != null) {
					if (!i.getBooleanExtra("DON_MOVE_WIZARD", false)) {
						FolderHelper.startSyncActivity(this);
					}
				} else {
					FolderHelper.startSyncActivity(this);
				}
				finish();
				return;
			}
			Uri uri = i.getData();
			try {
				InputStream is = null;
				// For content URIs the name is the last piece of the decoded last segment; for
				// example a segment "a/b.p7m" gives "b.p7m".
				if ("content".equals(uri.getScheme())) {
					is = getContentResolver().openInputStream(uri);

					String lastSegment = uri.getLastPathSegment();
					String[] pathSegments = lastSegment.split("/");
					fileName = pathSegments[pathSegments.length - 1];
				} else if ("file".equals(uri.getScheme())) {
					String path = uri.getPath();
					File filePath = new File(path);
					fileName = filePath.getName();
					is = new FileInputStream(filePath);
				}

				// Only a PENDING task is started, so decryption begins on the first resume and
				// later resumes skip it. Schemes other than content and file leave the stream
				// null, and nothing is loaded.
				if (isLoadPending() && is != null) {
					progressDialog
							.setMessage(getString(R.string.loading_messages));
					progressDialog.show();
					loadTask.execute(is);
				}
			} catch (FileNotFoundException exc) {
				Toast.makeText(this, R.string.could_not_open_file,
						Toast.LENGTH_SHORT).show();
				exc.printStackTrace();
				finish();
			}
			CookieSyncManager.getInstance().startSync();
		}
	
		return;
	}

	private boolean isLoadPending() {
		// True only while the task exists and has never been executed.
		return loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.PENDING;
	}


	@Override
	protected void onDestroy() {
		// The task is cancelled with interruption and then dropped, so isLoadPending is false from
		// here on.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}
	
	
    // applies the stored background and text colours to the loaded message body
    final  void applyWebColors() 
    {
        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(this);
        int backColor = preferences.getInt("webview_background_color", -1); 
        int txtColor = preferences.getInt("webview_text_color", -16777216);
        
        String  bgColor = Integer.toHexString(backColor);
        bgColor = "#" + bgColor.substring(2);
              
        String tColor = Integer.toHexString(txtColor);
        tColor = "#" + tColor.substring(2);
        
        webView.setBackgroundColor(backColor);
        // The script runs only when either colour differs from its default. It restyles the first
        // body, div and table elements, in that order.
        if (backColor != -1 || txtColor != -16777216) {
            webView.loadUrl("javascript:(function() { "
                    + "document.getElementsByTagName('body')[0].style.color = '" + tColor + "'; "
                    + "document.getElementsByTagName('body')[0].style.backgroundColor = '" + bgColor
                    + "'; " + "document.getElementsByTagName('div')[0].style.color = '" + tColor
                    + "'; " + "document.getElementsByTagName('div')[0].style.backgroundColor = '"
                    + bgColor + "'; " + "document.getElementsByTagName('table')[0].style.color = '"
                    + tColor + "'; "
                    + "document.getElementsByTagName('table')[0].style.backgroundColor = '"
                    + bgColor + "'; " + "})()");
        
            webView.invalidate();
        }
    }
    
}
