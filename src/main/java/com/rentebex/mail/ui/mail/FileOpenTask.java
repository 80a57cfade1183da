/*
 * Background task that opens one mail attachment. onPreExecute posts a DialogShower to the UI
 * thread. handleItem then resolves the attachment's local path through SecureStore and branches on
 * kind. Kind 0 passes the file to EngineNotifier.startTask with a FileOpenCallback. Kinds 1 and 2
 * fill the attachment's intent with a URI and MIME type and launch it through startIntent, which
 * first posts a DialogDismisser. All activity access goes through the static
 * MailDetailView.sActivity rather than owner.
 */
package com.rentebex.mail.ui.mail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.providers.EasLocalFileProvider;

import java.io.File;

class FileOpenTask extends AsyncTask {
	final MailDetailView owner;
	
	FileOpenTask(MailDetailView view) {
		super();
		owner=view;
	}
	
	@Override
	protected Object doInBackground(Object[] objParam) {
		return handleItem((MailAttachmentInfo[])objParam);
	}
	
	@Override
	protected void onPreExecute() {
		//abort if ui is dead
		final AbstractMailActivity parent = (AbstractMailActivity) MailDetailView.sActivity;
		// When the activity is finishing, no dialog is posted, but the background work still runs.
		if(parent.isFinishing()==false) {
			parent.runOnUiThread(new DialogShower(this));
			super.onPreExecute();
		}
	}
	
	protected Void handleItem(MailAttachmentInfo... params) {
		
		// Only the first attachment passed in is handled.
		final MailAttachmentInfo info=params[0];
		final String filePath=SecureStore.resolveFilePath(MailDetailView.sActivity, info.kind, info.uri, info.name);
		Uri uri;
		Intent i;
		// Kind 0 does not call startIntent here; kinds other than 0–2 do nothing.
		switch (info.kind) {
		case 0:
			final Context appContext=MailDetailView.sActivity.getApplicationContext();
			EngineNotifier.startTask(appContext, filePath, new FileOpenCallback(this, info, filePath), null);				
			break;
		case 1:
			uri = EasLocalFileProvider.buildFileUri(filePath);
			i = info.intent;
			String contentType = info.title == null ? "*/*" : info.title;
			i.setDataAndType(uri, contentType);
			if(info.title == null || true == "*/*".equals(info.title)) {
				i=Intent.createChooser(i, null);
			}
			startIntent(i, filePath);
			break;
		case 2:
			uri = Uri.fromFile(new File(filePath));
			i = info.intent;
			contentType = info.title == null ? "*/*" : info.title;
			i.setDataAndType(uri, contentType);
			if(info.title == null || true == "*/*".equals(info.title)) {
				i=Intent.createChooser(i, null);
			}
			
			startIntent(i, filePath);
			break;
		}
		
		return null;
	}
	
	/**
	 * Called from the background thread. It posts the dismisser, then starts the intent; with a
	 * null intent only the dismisser runs.
	 */
	void startIntent(Intent launcherIntent, String filePath) {
		final AbstractMailActivity parent = (AbstractMailActivity) MailDetailView.sActivity;
		if(parent.isFinishing()==false) {
			parent.runOnUiThread(new DialogDismisser(this));				
			if(launcherIntent!=null) {
				try {
					MailDetailView.sActivity.startActivity(launcherIntent);
					return;
				} catch (ActivityNotFoundException e) {
					//open chooser dialog
					final String filename=filePath;
					if(TextUtils.isEmpty(filename)==false) {
						String mimeType=AttachmentLoader.resolveMimeType("application/octet-stream", filename);
						Uri uri = EasLocalFileProvider.buildFileUri(filename);
						launcherIntent.setDataAndType(MailDetailView.isPlainFileType(mimeType)?Uri.fromFile(new File(filename)):uri, mimeType==null?"*/*":mimeType);
						launcherIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						MailDetailView.sActivity.startActivity(Intent.createChooser(launcherIntent, null));							
					}				
				}
			}			
		}
	}
};
