/*
 * Runs a settings import off the UI thread. execute receives the chosen list position, and
 * doImport passes params[0] to the activity's importSettings. onPostExecute, back on the UI
 * thread, closes the progress dialog that the activity's onItemClick opened, then toasts success
 * for a positive result and failure otherwise.
 */
package com.rentebex.mail.mdm.settingskey;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rentebex.mail.R;

class ImportSettingsTask extends AsyncTask {
	final SettingsFileListActivity activity;

	ImportSettingsTask(SettingsFileListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doImport((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Integer) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		reportProgress((Integer[]) values);
	}

	protected void reportProgress(Integer... values) {

	}

	protected void showResult(Integer result) {
		activity.progressDialog.dismiss();
		if (result > 0) {
			Toast.makeText(activity, R.string.settings_import_success,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.settings_import_failed,
					Toast.LENGTH_SHORT).show();
		}

	}

	protected Integer doImport(Integer... params) {
		return activity.importSettings(params[0]);

	}
}
