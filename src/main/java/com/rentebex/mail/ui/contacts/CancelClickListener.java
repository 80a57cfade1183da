package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Does nothing; clicking just closes the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	CancelClickListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
	}
}
