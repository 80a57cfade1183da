/*
 * Resets the activity's selectedPhoneIndex to 0, the first list item, which
 * CallNumberClickListener reads when dialing.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class ResetChoiceClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	ResetChoiceClickListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		owner.selectedPhoneIndex = 0;
	}
}
