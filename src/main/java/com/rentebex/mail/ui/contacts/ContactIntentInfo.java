/*
 * Contact entry extended with a main intent, a fallback intent, and request, result and mode
 * values.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Intent;

final class ContactIntentInfo extends ContactEntry
{
	public Intent intent;
	public int requestCode;
	public Intent fallbackIntent;
	public int resultCode;
	public int mode;
	
	ContactIntentInfo ()
	{
		// Request and result codes start at -1 and mode at 1.
		requestCode = -1;
		fallbackIntent = null;
		resultCode = -1;
		mode = 1;
	}
}
