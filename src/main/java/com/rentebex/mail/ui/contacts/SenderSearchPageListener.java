/*
 * Searches again for the activity's stored email address with mode 2, using the same searchSender
 * call that list rows make.
 */
package com.rentebex.mail.ui.contacts;

import android.view.View;

class SenderSearchPageListener implements View.OnClickListener
{
	final ContactsSenderSearchActivity activity;



	SenderSearchPageListener (final ContactsSenderSearchActivity _activity)
	{
		super ();
		activity = _activity;
	}



	@Override
	public void onClick (final View v)
	{
		activity.searchSender (activity.emailAddress, 2);
	}
}
