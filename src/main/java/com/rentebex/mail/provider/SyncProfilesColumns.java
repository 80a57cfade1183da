/*
 * Holds the content URI for sync profile rows in the email provider.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SyncProfilesColumns implements BaseColumns {
	public static final Uri contentUri 	= Uri.parse("content://com.rentebex.mail.providers.email/sync_profiles");
}
