/*
 * Same fields and defaults as ContactIntentInfo, declared as a separate ContactEntry subclass.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Intent;

final class ContactIntentInfoAlt extends ContactEntry 
{
	public Intent intent;
	public int requestCode;
	public Intent fallbackIntent;
	public int resultCode;
	public int mode;
	
	ContactIntentInfoAlt ()
	{
		// Request and result codes start at -1 and mode at 1.
		requestCode = -1;
		fallbackIntent = null;
		resultCode = -1;
		mode = 1;
	}
}
