/*
 * Drives the copy progress dialog on the thread whose Looper the handler was created on. A what of
 * 0 moves the bar to arg1, a what of 1 dismisses the dialog, and any other code only reaches the
 * default handling.
 */
package com.rentebex.mail.ui.contacts;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class CopyProgressHandler extends Handler
{

	final CopyContactsClickListener task;
	final ProgressDialog progressDialog;



	CopyProgressHandler (final CopyContactsClickListener _task, final ProgressDialog _progressDialog)
	{
		super ();
		task = _task;
		progressDialog = _progressDialog;
	}



	@Override
	public void handleMessage (final Message msg)
	{
		try {
			switch (msg.what) {
			case 0:
				progressDialog.setProgress (msg.arg1);
				break;
			case 1:
				progressDialog.dismiss ();
				break;
			}

			super.handleMessage (msg);
		}
		catch (final Exception e) {
			e.printStackTrace ();
		}
	}

}
