package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Resets the phone choice to the first item.
 */
class ResetChoiceClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	ResetChoiceClickListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
		owner.selectedPhoneIndex = 0;
	}
}
