/*
 * Plain mutable record of one contact row's display and link data, with public fields that callers
 * set directly.
 */
package com.rentebex.mail.ui.contacts;

import android.net.Uri;

public class ContactEntry
{
	public String displayName;
	public String email;
	public long id;
	public int type;
	public Uri contactUri;
	public int position;
	public int viewType;
	public int iconRes;
	public int primaryLines;
	public int secondaryLines;
	public CharSequence text;
	public CharSequence primaryText;

	public ContactEntry()
	{
		id = 0L;
		// Only type gets a non-zero default (1); every other field starts at Java's zero or null.
		type = 1;
	}
	
	
}
