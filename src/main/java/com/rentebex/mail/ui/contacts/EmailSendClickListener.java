/*
 * Opens a SENDTO mailto intent for the address chosen in the list, using the activity's
 * selectedEmailIndex, which SelectedItemClickListener sets.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class EmailSendClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity activity;
	final CharSequence[] items;
	
	EmailSendClickListener (ContactsListActivity activity, CharSequence[] items)
	{
		this.activity = activity;
		this.items = items;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		// Uri.fromParts escapes the address as the scheme-specific part instead of parsing it;
		// unlike the call handler, the selected index is not reset here.
		Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", items[activity.selectedEmailIndex].toString(), null));
		activity.startActivity(intent);
	}
}
