/*
 * Holds the content URI for the sync view in the email provider.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncViewColumns implements BaseColumns {
	public static final Uri contentUri 	= Uri.parse("content://com.rentebex.mail.providers.email/sync_view");
}
