package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.net.Uri;

import com.rentebex.mail.engine.ChangeListener;
import com.rentebex.mail.providers.EasLocalFileProvider;

class FileOpenCallback implements ChangeListener {

	final MailAttachmentInfo request;
	final String filePath;
	final FileOpenTask outer;
	
	FileOpenCallback(FileOpenTask outer, MailAttachmentInfo request, String filePath) {
		this.outer = outer;
		this.request = request;
		this.filePath = filePath;
	}
	
    @Override
    public void onItemChanged(String text, Uri uri, Object savedInstanceState) {
        // The request's own intent is changed in place and launched, so its data and type from an
        // earlier call are replaced.
        Intent intent = request.intent;
        if (uri != null) {
			// Set the data to the URI of the document or media.
        	intent.setData(uri);
        } else {
			// With no content URI, the local file is exposed through the provider instead.
			Uri fileUri = EasLocalFileProvider.buildFileUri(filePath);
    		// Set the data to the URI of the file local provider.
        	// If part title is not specified, then we let the system to look it up by itself.
        	String mimeType = request.title == null ? "*/*" : request.title;
        	intent.setDataAndType(fileUri, mimeType);
        	// A missing or wildcard type gets a chooser, so the user picks an app instead of the
        	// launch failing on an unknown type.
        	if (request.title == null || "*/*".equals(request.title))
        		intent = Intent.createChooser(intent, null);
        }
        outer.startIntent(intent, filePath);
    }
}
