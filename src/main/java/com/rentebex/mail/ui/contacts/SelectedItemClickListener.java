/*
 * Stores the tapped item's index as the activity's selectedEmailIndex, which
 * EmailSendClickListener reads when it sends.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class SelectedItemClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	SelectedItemClickListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		owner.selectedEmailIndex = which;
	}
}
