package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Records which e-mail item was picked.
 */
class SelectedItemClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	SelectedItemClickListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
		owner.selectedEmailIndex = i1;
	}
}
