package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Does nothing; it lets a button simply close the dialog.
 */
class NoOpClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	NoOpClickListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
	}
}
