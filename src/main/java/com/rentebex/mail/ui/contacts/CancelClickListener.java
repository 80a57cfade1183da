/*
 * Dialog button handler with an empty body, so the button only lets the dialog close.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	CancelClickListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
	}
}
