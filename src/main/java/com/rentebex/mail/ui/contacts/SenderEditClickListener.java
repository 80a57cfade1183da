/*
 * Click handler that, when not already editing, opens ContactsSimpleEditActivity with the sender's
 * email address and first name and then closes the search screen.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Intent;
import android.view.View;

class SenderEditClickListener implements View.OnClickListener
{
	final ContactsSenderSearchActivity activity;
	final boolean editing;



	SenderEditClickListener (final ContactsSenderSearchActivity _activity, final boolean _editing)
	{
		activity = _activity;
		editing = _editing;
	}



	@Override
	public void onClick (final View v)
	{
		// In editing mode the click does nothing.
		if (!editing) {
			final Intent intent = new Intent (Intent.ACTION_VIEW);
			intent.setClass (activity, ContactsSimpleEditActivity.class);
			intent.putExtra ("EmailAddress", activity.emailAddress);
			intent.putExtra ("FirstName", activity.firstName);
			activity.startActivity (intent);
			activity.finish ();
		}
	}

}
