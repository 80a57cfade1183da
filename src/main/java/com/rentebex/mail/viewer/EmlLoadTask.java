package com.rentebex.mail.viewer;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.viewer.model.MailModelBuilder;
import com.rentebex.mail.viewer.model.MessageModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the .eml stream off the UI thread and shows the message, or tells the user it could not
 * be opened.
 */
class EmlLoadTask extends AsyncTask<InputStream, Void, MessageModel> {

	final EmlViewActivity activity;

	EmlLoadTask(EmlViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected MessageModel doInBackground(InputStream... in) {
		try {
			// Attachments are saved in the activity's cache directory, and parsing is lenient.
			MailModelBuilder builder = MailModelBuilder.create(activity.getCacheDir().getPath(), false);
			builder.parse(in[0]);
			in[0].close();
			return builder.build();
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is caught here. A null result makes onPostExecute show a toast and
			// close the activity.
			return null;
		}
	}

	@Override
	protected void onPostExecute(MessageModel message) {
		if (message != null) {
			activity.bindMessage(message);
		} else {
			Toast.makeText(activity, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
