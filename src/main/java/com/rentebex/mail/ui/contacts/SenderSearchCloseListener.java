/*
 * Closes the sender search activity when the attached view is clicked.
 */
package com.rentebex.mail.ui.contacts;

import android.view.View;

class SenderSearchCloseListener implements View.OnClickListener
{
	final ContactsSenderSearchActivity activity;



	SenderSearchCloseListener (final ContactsSenderSearchActivity _activity)
	{
		super ();
		activity = _activity;
	}



	@Override
	public void onClick (final android.view.View v)
	{
		activity.finish ();
	}


}
