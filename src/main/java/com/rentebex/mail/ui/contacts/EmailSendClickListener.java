package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Composes a mail to the address picked earlier.
 */
class EmailSendClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity activity;
	final CharSequence[] items;
	
	EmailSendClickListener (ContactsListActivity activ, CharSequence[] items2)
	{
		activity = activ;
		items = items2;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
		// The index comes from selectedEmailIndex and not from the clicked button.
		Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", items[activity.selectedEmailIndex].toString(), null));
		activity.startActivity(intent);
	}
}
