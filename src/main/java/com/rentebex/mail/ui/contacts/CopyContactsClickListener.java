/*
 * Starts a contact copy when the dialog button is pressed. It shows a horizontal progress dialog
 * that cannot be cancelled and is sized to the cursor's row count, then runs CopyContactsRunnable
 * on a new thread that reports through a CopyProgressHandler tied to that dialog.
 */
package com.rentebex.mail.ui.contacts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import com.rentebex.mail.R;

class CopyContactsClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity activity;
	final Cursor cursor;
	
	CopyContactsClickListener (ContactsListActivity activity, Cursor cursor)
	{
		this.activity = activity;
		this.cursor = cursor;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.contacts_copying);
		progressDialog.setProgress(0);
		// The maximum is the cursor's row count, so an empty cursor gives a maximum of 0.
		progressDialog.setMax(cursor.getCount());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		final CopyProgressHandler progressHandler = new CopyProgressHandler(this, progressDialog);
		final Thread thread = new Thread(new CopyContactsRunnable(this, progressHandler));
		// The work runs on its own thread, leaving the UI thread free to redraw the dialog.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
}
