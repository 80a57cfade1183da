/*
 * Handles the call button of a phone-number dialog: it reads the chosen number from the activity's
 * selectedPhoneIndex, starts a tel: intent for it and then resets that index.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

class CallNumberClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity activity;
	final CharSequence[] items;
	
	CallNumberClickListener (ContactsListActivity activity, CharSequence[] items)
	{
		this.activity = activity;
		this.items = items;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		String string = items[activity.selectedPhoneIndex].toString();
		Uri uri = Uri.parse(new StringBuilder().append("tel://").append(string).toString());
		boolean isEmergencyNumber = PhoneNumberUtils.isEmergencyNumber(string);
		// Emergency numbers get a DIAL intent, which only opens the dialer, while every other
		// number gets CALL, which dials at once.
		Intent intent = (isEmergencyNumber) ? new Intent("android.intent.action.DIAL", uri) : new Intent("android.intent.action.CALL", uri);
		activity.startActivity(intent);
		// Back to 0, the first list item, so the next dialog does not reuse this choice.
		activity.selectedPhoneIndex = 0;
	}
}
