/*
 * Opens the SMS composer, an ACTION_SENDTO intent with an sms URI, for one of the given phone
 * numbers when the dialog button is pressed.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SmsChooserListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity activity;
	final CharSequence[] phoneNumbers;


	
	SmsChooserListener (final ContactsListActivity _activity, final CharSequence[] _phoneNumbers)
	{
		super ();
		activity = _activity;
		phoneNumbers = _phoneNumbers;
	}
	
	

	@Override
	public void onClick (final DialogInterface dialog, final int which)
	{
		// The number is picked by the activity's selectedPhoneIndex rather than by which;
		// SortChoiceListener writes that index as rows are tapped.
		final Intent intent = new Intent (Intent.ACTION_SENDTO, Uri.fromParts ("sms", phoneNumbers[activity.selectedPhoneIndex].toString (), null));
		activity.startActivity (intent);
	}
	
}
