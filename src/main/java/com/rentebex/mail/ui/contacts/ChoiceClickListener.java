/*
 * Records the item tapped in a single-choice list as the activity's selectedPhoneIndex, which
 * CallNumberClickListener reads when dialing.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	ChoiceClickListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		owner.selectedPhoneIndex = which;
	}
}
