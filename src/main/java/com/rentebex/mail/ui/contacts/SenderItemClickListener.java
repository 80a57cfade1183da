/*
 * Starts a sender search for the phone number at this listener's position in the activity's list,
 * passing the stored mode.
 */
package com.rentebex.mail.ui.contacts;

import android.view.View;

class SenderItemClickListener implements View.OnClickListener 
{
	final ContactsSenderSearchActivity activity;
	private int position;
	private int mode;



	SenderItemClickListener (final ContactsSenderSearchActivity _activity, final int _position, final int _mode)
	{
		super ();
		activity = _activity;
		position = _position;
		mode = _mode;
	}


	@Override
	public void onClick (final View v)
	{
		// A negative position makes the click a no-op.
		if (position >= 0) {
			activity.searchSender (activity.getPhoneNumbers ().get (position), mode);
		}
	}
}
