/*
 * Stores the tapped dialog row in the activity's selectedPhoneIndex, the index that
 * SmsChooserListener later reads to pick a phone number.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class SortChoiceListener implements DialogInterface.OnClickListener
{

	final ContactsListActivity activity;



	SortChoiceListener (final ContactsListActivity _activity)
	{
		activity = _activity;
	}


	
	@Override
	public void onClick (final DialogInterface dialog, final int which)
	{
		activity.selectedPhoneIndex = which;
	}
}
