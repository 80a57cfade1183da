package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Records which phone item was picked.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	ChoiceClickListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
		owner.selectedPhoneIndex = i1;
	}
}
