/*
 * Activity that shows the signature state, signer, sender address and receive time of one stored
 * message, chosen by the ItemRowId extra, and lets the user view or verify its signing
 * certificates. Message fields, the signature_cert blob and the signature_state column are read
 * through the MessageColumns content provider, and state changes are written back by
 * updateSignatureState. A CertValidationReceiver, registered in onCreate and unregistered in
 * onDestroy, delivers download and validation broadcasts that lead to the onDownload and onVerify
 * methods. signState selects the status text; if no certificate is stored yet, a spinner waits for
 * the download.
 */
package com.rentebex.mail.smime;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentebex.mail.Address;
import com.rentebex.mail.R;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.SettingsOperation2;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.smime.installer.CertFileUtils;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.LockActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class SignatureInfo extends LockActivity {
	
	private static final String logTag = SignatureInfo.class.getSimpleName();
	
	private TextView signStateView;
	private TextView signerView;
	private EditText signerEmailView;
	private TextView signTimeView;
	/**
	 * Current signature state, values 0 to 5, mirrored to the signature_state column only when
	 * written through updateSignatureState.
	 */
	int signState;
	/**
	 * Set to 1 while waiting for the first certificate download, which makes Back finish the
	 * activity; onDownloadDone sets it to 3.
	 */
	int returnState = 0;
	/**
	 * Row of the message shown; -1 when the intent lacks the extra, in which case the queries
	 * return null or state 0.
	 */
	private long itemRowId = -1;
	private long folderRowId = -1;
	
	private RelativeLayout menuLayout;
	private BroadcastReceiver signReceiver = new CertValidationReceiver(this);
	SettingsOperation2 certSyncTask;
	private Button viewCertButton;
	private Button verifyCertButton;
	Handler uiHandler = new SignatureInfoHandler(this);
	private String subject;
	private boolean checkingOnline;
	/**
	 * True between onCheckingOnline and the verify callbacks, so onVerifyError can tell a failed
	 * online check (state 1) from other errors (state 4).
	 */
	private String fromMessage;
	private String displayFrom;
	private String cacheDirPath;
	private ProgressDialog progressDialog;
	private AlertDialog noticeDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.signature_info);
        setContentView(R.layout.signature_info);
        registerReceivers();
        
        Intent intent = getIntent();
        
        if(intent != null) {
        	this.itemRowId = intent.getLongExtra("ItemRowId", -1);
        	this.folderRowId = intent.getLongExtra("FolderRowId", -1);
        }
        
        initViews();
        bindSignInfo(this);
        // State read from the provider; when no cert blob is stored it is set to 0 in memory only,
        // not written, and the download spinner is shown.
        this.signState = querySignatureState(this, this.itemRowId);
        // no signature certificate stored yet: wait for it to be downloaded
        if (this.hasCertData() == false){
        	signState = 0;
        	returnState = 1;
			progressDialog.show();
		}
    }
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// On every resume, a stored chain with no currently valid certificate (or none stored)
		// changes the state. With signState 0 the write of 0 is skipped as unchanged; any other
		// state becomes 3 in memory and disables verification.
		if (!isCertValidNow()){
			if(signState == 0)
				updateSignatureState(this.itemRowId, 0);
			else{
				signState = 3;
				verifyCertButton.setEnabled(false);
			}
				
		}else{
			verifyCertButton.setEnabled(true);
		}
		updateStateText(0);
	}

	@Override
    protected void onPause() {
        super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		if(signReceiver != null) {
			unregisterReceiver(signReceiver);
			signReceiver = null;
		}
		
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes at once while the first download is pending; during an online check (state
    	// 5) it cancels certSyncTask and falls back to state 1 before normal key handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (returnState == 1){
        		this.finish();
        	}
    		if(signState == 5){
    			certSyncTask.cancel();
    			signState = 1;
    		}
        }
    	
        return super.onKeyDown(keyCode, event);
    }
	
	private void initViews() {
		
		this.cacheDirPath = this.getCacheDir().getAbsolutePath();
		
		signStateView = (TextView) findViewById(R.id.sign_state);
		signerView = (TextView) findViewById(R.id.signer);
		signerEmailView = (EditText) findViewById(R.id.signer2);
		signTimeView = (TextView) findViewById(R.id.sign_time);
		
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		
		viewCertButton = (Button)findViewById(R.id.view_cert);
		viewCertButton.setOnClickListener(new InfoClickListener(this));
		
		verifyCertButton = (Button)findViewById(R.id.verify_cert);
		verifyCertButton.setOnClickListener(new RetryClickListener(this));
		
		String message = getResources().getString(R.string.download_cert);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		// Cancelling this spinner goes to SignatureDismissListener; onCheckingOnline replaces it
		// with a new dialog that has a different cancel listener.
		progressDialog.setOnCancelListener(new SignatureDismissListener(this));
	}

	private void registerReceivers() {
		
    	final IntentFilter filter = new IntentFilter();
    	filter.addAction("com.rentebex.mail.intent.action.GET_SIGN_MIME_STARTED");
        filter.addAction("com.rentebex.mail.intent.action.GET_SIGN_MIME_FAILED");
        filter.addAction("com.rentebex.mail.intent.action.GET_SIGN_MIME_DONE");
        filter.addAction("com.rentebex.mail.intent.action.VALIDATE_CERT_STARTED");
        filter.addAction("com.rentebex.mail.intent.action.VALIDATE_CERT_FAILED");
        filter.addAction("com.rentebex.mail.intent.action.VALIDATE_CERT_DONE");
        // From API 33 the receiver is registered with the not-exported flag, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(signReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(signReceiver, filter);
    }

	/**
	 * errorCode matters only for state 4, where normalizeErrorCode keeps 2 to 17 and maps anything
	 * else to -1; e.g. 7 shows the cert_error text with 7, while 0 or 42 shows unknown_status.
	 * State 1 and any unlisted value share the not-valid text.
	 */
	private void updateStateText(int errorCode) {
		
		switch(signState) {
			
		case 0:
			signStateView.setText(getResources().getString(R.string.sign_not_fully_down));
			break;
		case 2:
			signStateView.setText(getResources().getString(R.string.valid_cert_sucess));
			break;
		case 3:
            signStateView.setText(getResources().getString(R.string.sign_expire));
			break;
		case 4:
			StringBuffer str = new StringBuffer(1024);
			errorCode = normalizeErrorCode(errorCode);
			if (errorCode == -1){
				str.append(getResources().getString(R.string.unknown_status));
			}else{
				str.append(getResources().getString(R.string.cert_error, errorCode));
			}
		    signStateView.setText(str.subSequence(0, str.length()));					
		    break;
		case 5:
			signStateView.setText(getResources().getString(R.string.cheching_online_cert));
			break;
		case 1:
		default:
			signStateView.setText(getResources().getString(R.string.sign_state_not_valid));
			break;
		}
	}
	
	/**
	 * Decodes every certificate found in the blob with an X.509 factory; null input and any parse
	 * failure both give null, and the failure is logged.
	 */
	private ArrayList parseCertificates(byte[] blob) {
		if (blob == null)
			return null;
		
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
			ArrayList certlist = null;
			certlist = (ArrayList) cf.generateCertificates(new ByteArrayInputStream(blob));
			return certlist;
		} catch (CertificateException e) {
			Log.w(logTag, "parseCert(): " + e);
			return null;
		}
	}
	
	/**
	 * True if at least one certificate in the stored chain has notBefore < now < notAfter in epoch
	 * milliseconds; e.g. notBefore 1000 and notAfter 5000 give true at now 3000 and false at
	 * exactly 5000. A missing or unparsable blob counts as not valid.
	 */
	private boolean isCertValidNow() {

		boolean isvalid = false;
		
    	java.util.Date date;
    	
    	String blob = (String) getCertData();
		if (blob == null) {
			isvalid = false;
		} else {
			ArrayList certlist = parseCertificates(blob.getBytes());
			if (certlist != null) {
				Iterator iter = certlist.iterator();
				// valid as soon as one certificate of the chain is within its validity period
				while(iter.hasNext()) {
					X509Certificate cert = (X509Certificate) iter.next();
					date = cert.getNotBefore();
					long startTime = date.getTime();

					date = cert.getNotAfter();
					long endTime = date.getTime();

					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					long nowTime = calendar.getTimeInMillis();

					if (startTime < nowTime && nowTime < endTime) {
						isvalid = true;
						break;
					}
				}
			}
		}
		return isvalid;
		
	}
		
	/**
	 * Date and time are formatted into one buffer separated by a space. If from_message parses to
	 * several addresses, each overwrites the previous, so the last one is shown.
	 */
	private void bindSignInfo(Context context) {
		
		Date d = new Date();
        Context mContext = context;
        java.text.DateFormat dateFormat = UiUtils.getDateFormat(mContext);
        java.text.DateFormat timeFormat = UiUtils.getTimeFormat(mContext);
        StringBuffer stringBuffer = new StringBuffer(32);
        FieldPosition pos = new FieldPosition(0);
        
		Cursor cursor = getContentResolver().query(MessageColumns.contentUri, new String[]{
																		  "_id",
																		  "display_from",
																		  "from_message",
																		  "subject",
																		  "date_received"}, 
																		  "_id=" + itemRowId,
				null, null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					if (id == itemRowId) {
							fromMessage = cursor.getString(cursor.getColumnIndexOrThrow("from_message"));
							displayFrom = cursor.getString(cursor.getColumnIndexOrThrow("display_from"));
							subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
							long date = cursor.getLong(cursor.getColumnIndex("date_received"));
							d.setTime(date);
							dateFormat.format(d, stringBuffer, pos);
			                stringBuffer.append(' ');
			                timeFormat.format(d, stringBuffer, pos);
					}			
				}
			} finally {
				cursor.close();
			}
		}
		
		signerView.setText(displayFrom);
		for (Address address : Address.parse(fromMessage)) {
			signerEmailView.setText(address.getAddress());
        }
		signTimeView.setText(stringBuffer.subSequence(0, stringBuffer.length()));
	}
	
	/**
	 * Returns the signature_cert column of the given row, or null when itemRowId is -1, the row is
	 * absent or the column is null.
	 */
	public static String queryCertData(Context context, long itemRowId) {
		
		String cert64Data = null;
		
		if (itemRowId == -1) {
			return null;
		}
		
		Cursor c = context.getContentResolver().query(MessageColumns.contentUri, 
				new String[] {"_id",
							"signature_cert"}, "_id=" + itemRowId, null, null);

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					int id = c.getInt(0);
					if (id == itemRowId) {
						cert64Data = c.getString(c
									.getColumnIndexOrThrow("signature_cert"));
					}
				}
			} finally {
				c.close();
			}
		}
		
		if (cert64Data == null)
			return null;
		
		return cert64Data;
	}
		
	public Object getCertData() {
		
		String blob = queryCertData (this, this.itemRowId);
		if (blob == null) {
			Log.d(logTag, "certData == null:");
			return null;
		}

		return blob;
	}
	
	/**
	 * Opens CertificateDialog with every parsed certificate and an empty CertPreference; does
	 * nothing when no blob is stored or it fails to parse.
	 */
	void showCertChooser(Context context) {
		CertificateDialog certDialog = new CertificateDialog(this);
		
		String blob = (String) getCertData();
		
		if (blob != null) {
			ArrayList certlist = parseCertificates(blob.getBytes());
			if (certlist != null) {
				CertPreference certPref = new CertPreference(context, "", "", false);
				certDialog.show(null, certlist, certPref, false);
			}
		}
	}

	/**
	 * Download finished: write state 1, close the spinner, set returnState to 3 so Back no longer
	 * finishes early, then write state 3 if no stored certificate is currently valid, and refresh
	 * the text.
	 */
	final void onDownloadDone() {
		updateSignatureState(itemRowId, 1);
		progressDialog.dismiss();
		returnState = 3;
		if (!isCertValidNow())
			updateSignatureState(itemRowId, 3);
		updateStateText(0);
	}

	/**
	 * After setting the not-downloaded text and hiding the menu, it writes state 3, and
	 * updateStateText then replaces the text with the one for state 3.
	 */
	final void onDownloadFailed() {
		
		// show not download text
		signStateView.setText(getResources().getString(R.string.sign_not_fully_down));

		// hide menu
		menuLayout.setVisibility(View.GONE);
		progressDialog.dismiss();
		updateSignatureState(itemRowId, 3);
		updateStateText(0);
	}
	
	/**
	 * Returns the file's bytes decoded with the platform default charset, or null when
	 * CertFileUtils returns null.
	 */
	public static String readFileText(File file) {
		
		String text = null;
		
		byte[] content = CertFileUtils.readFileBytes(file);
		if (content != null) {
			text = new String(content);
		}
		
		return text;
	}
	
	private boolean hasCertData() {
		return (queryCertData (this, this.itemRowId) != null);
	}
	
	/**
	 * Writes the state for this one row through an "_id IN (...)" selection built by
	 * EngineNotifier.appendLongs, then updates signState; when state equals signState both the
	 * write and the assignment are skipped.
	 */
	private void updateSignatureState(long messageRowId, int state){
		
		if (signState != state){
			StringBuilder sb = new StringBuilder();
			long[] messageRowIds = new long [] {messageRowId};
			sb.append("_id IN (");
			EngineNotifier.appendLongs(sb, messageRowIds);
			sb.append(")");
			
			ContentValues cv = new ContentValues();
			cv.put("signature_state", state); 
			ContentResolver cr = getContentResolver();
			
			cr.update(MessageColumns.contentUri, cv, sb.toString(), null);
			signState = state;
		}
	}
	
	/**
	 * Reads signature_state for the row, giving 0 if itemRowId is -1 or the row is missing, and
	 * stores the result in signState as a side effect.
	 */
	private int querySignatureState(Context context, long itemRowId) {
		
		int state = 0;
		
		if (itemRowId == -1) {
			return state;
		}
		
		Cursor c = context.getContentResolver().query(MessageColumns.contentUri, 
				new String[] {"_id",
							"signature_state"}, "_id=" + itemRowId, null, null);

		if (c != null) {
			try {
				if (c.moveToFirst()) {
					int id = c.getInt(0);
					if (id == itemRowId) {
						state = c.getInt(c
									.getColumnIndexOrThrow("signature_state"));
					}
				}
			} finally {
				c.close();
			}
		}
		signState = state;
		return state;
	}

	/**
	 * Replaces the download spinner with a new cancelable one showing the online-check message,
	 * whose cancel goes to SignatureCancelListener, then enters state 5 in memory.
	 */
	public void onCheckingOnline() {
		 
		if(progressDialog != null){			
			String message = getResources().getString(R.string.cheching_online_cert);
			progressDialog.dismiss();
			progressDialog = null;
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new SignatureCancelListener(this));
			progressDialog.show();
		}
		signState = 5;
		checkingOnline = true;
		updateStateText(0);
	}
	
	/**
	 * verifyState 1 is the only success and writes state 2 to the provider. Any other value sets 4
	 * in memory only and is shown through normalizeErrorCode, e.g. 9 shows error 9 and 1000 the
	 * unknown status.
	 */
	final void onVerifyDone(int verifyState) {
		if (progressDialog!= null)
			progressDialog.dismiss();
		this.checkingOnline = false;
		if (verifyState == 1) {
			updateSignatureState(itemRowId, 2);
			refreshState();
		} else {
			signState = 4;
			showStateError(verifyState);
		}
	}
	
	/**
	 * An error during an online check returns to state 1, which shows the not-valid text and
	 * ignores errorCode; otherwise state 4 shows the normalized code. Neither state is written to
	 * the provider.
	 */
	public void onVerifyError(int errorCode) {
		if (progressDialog!= null)
			progressDialog.dismiss();
		
		if (this.checkingOnline) {
			checkingOnline = false;
			signState = 1;
		}else{
			signState = 4;
		}
		
		this.checkingOnline = false;
		
		showStateError(errorCode);
		
	}

	void refreshState() {
		updateStateText(0);
	}

	void showStateError(int errorCode) {
		updateStateText(errorCode);
	}

	/**
	 * Codes 2 to 17 pass through unchanged; everything else, including 0, 1 and negatives, becomes
	 * -1.
	 */
	int normalizeErrorCode(int error) {

		switch (error) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			break;

		default:
			error = -1;
		}
		return error;
	}
	
	/**
	 * Re-encodes each stored certificate as base64 DER with Base64.DEFAULT, so with line breaks,
	 * and starts online validation through SyncControllerService, keeping the task so Back can
	 * cancel it. Missing or unparsable data shows the notice dialog instead. A certificate that
	 * fails to encode is skipped, and an empty array is only logged and still sent.
	 */
	void syncCertificates(){
		String blob = queryCertData(this, this.itemRowId);
		if (blob == null) {
			showNoCertDialog(this);
			return;
		}
		
		ArrayList certlist = parseCertificates(blob.getBytes());
		if (certlist == null) {
			showNoCertDialog(this);
			return;
		}
		ArrayList<String> certList = new ArrayList<String>();
		// Stored data that does not parse is treated like missing data above.
		for(X509Certificate cert : (ArrayList<X509Certificate>)certlist) {
			byte[] encoded = null;
			try {
				encoded = cert.getEncoded();
			} catch (CertificateEncodingException e) {
				e.printStackTrace();
			}
			if(null != encoded)
				certList.add(new String(Base64.encode(encoded, Base64.DEFAULT)));
		}
		
		String[] certs = new String[certList.size()];
		certList.toArray(certs);
		
		if (certs.length == 0) {
			Log.d(logTag, "certsList == null:");
		}
		certSyncTask = SyncControllerService.startCertValidation(this, null, certs);
	}
	
	/**
	 * Shows an OK-only notice with the exist_cert text, dismissing a showing earlier notice first.
	 */
	private void showNoCertDialog(Context context) {
		
		String str = context.getResources().getString(R.string.exist_cert);
		StringBuffer information = new StringBuffer(1024).append(str);
		
		dismissNoticeDialog();
		noticeDialog = new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.notice)
			.setMessage(information.toString())
			.setNegativeButton(android.R.string.ok, null)
			.create();
		
    	noticeDialog.show();
	}
	
	/**
	 * Only a showing dialog is dismissed and released; one no longer showing stays referenced
	 * until it is replaced.
	 */
	private void dismissNoticeDialog() {
		
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}
	}
	
}
