/*
 * Opens one mail attachment in the background. A progress dialog is shown before the task runs,
 * then the attachment's local file path is resolved. For kind 0 the path goes to the engine with a
 * callback, and for kind 2 a view intent is built for the file and launched. launchIntent
 * dismisses the dialog and starts the intent; when no activity accepts it, the intent is retried
 * through a chooser with a looked-up MIME type.
 */
package com.rentebex.mail.ui.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.provision.SecureStore;

class AttachmentOpenTask extends AsyncTask<MailAttachmentInfo ,Void, Void> {
	final UNCDownloadManagerActivity activity;
	AttachmentOpenTask(UNCDownloadManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Activity context = activity;
		// The dialog is skipped when the activity is already finishing, so nothing is posted to a
		// closing window.
		if (!context.isFinishing()) {
			// send dialog creation to UI thread
			context.runOnUiThread(new DownloadDialogShowTask(this));
			super.onPreExecute();
		}
	}


	@Override
	protected Void doInBackground(MailAttachmentInfo[] params) {
    	return openAttachment(params);
	}


	protected Void openAttachment(MailAttachmentInfo[] params) {
		// Only the first element is used; any further attachments passed to execute are ignored.
		MailAttachmentInfo att = params[0];

		Uri contentUri = att.uri;
		String contentName = att.name;
		// get resolved file path
		String resolvedAttachmentName = SecureStore.resolveFilePath(activity, att.kind, contentUri, contentName);
		// Kinds other than 0 and 2 only resolve the path and do nothing more.
		switch(att.kind) {
			case 0:
				EngineNotifier.startTask(activity.getApplicationContext(), resolvedAttachmentName, 
						new AttachmentOpenCallback(this, att, resolvedAttachmentName), 
						null);
				break;
		case 2:
		{
            Uri fileUri = Uri.fromFile(new File(resolvedAttachmentName));
        	// Set the data to the URI of the document or media.
        	Intent intent = att.intent;
			intent.setDataAndType(fileUri, att.title == null ? "*/*" : att.title);
			if (att.title == null || "*/*".equals(att.title))
        		intent = Intent.createChooser(intent, null);
            launchIntent(intent, resolvedAttachmentName);
            break;
		}
		}
		return null;
	}


	/**
	 * Starts an intent for the resolved attachment file, falling back to a chooser
	 * with a looked-up mime type when no activity handles it.
	 */
	void launchIntent(Intent intent, String filePath) {
		Activity context = activity;
	    if (!context.isFinishing()) {
			// dismiss the dialog on the UI thread
	        context.runOnUiThread(new DownloadDialogDismissTask(this));
	        if (intent != null) {
	            try {
	            	activity.startActivity(intent);
	            } catch (ActivityNotFoundException e1) {
	            	if (!TextUtils.isEmpty(filePath)) {
						String mimetype = AttachmentLoader.resolveMimeType("application/octet-stream", filePath);
						mimetype = (mimetype == null ? "*/*" : mimetype);
						intent.setDataAndType(Uri.fromFile(new File(filePath)), mimetype);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						context.startActivity(Intent.createChooser(intent, null));
	            	}
	            }
	        }
	    }
	}
}
