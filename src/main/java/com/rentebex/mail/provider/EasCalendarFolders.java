/*
 * Names the eas_calendars provider's folders URI. getNoneId returns the fixed string "-1" on every
 * call.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasCalendarFolders implements BaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.rentebex.mail.providers.eas_calendars/folders");

	

	public static String getNoneId() {
		  return "-1";
		  }
}
