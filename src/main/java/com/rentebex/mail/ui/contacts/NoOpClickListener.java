/*
 * Dialog button handler with an empty body, so pressing the button only lets the dialog close.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	NoOpClickListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
	}
}
