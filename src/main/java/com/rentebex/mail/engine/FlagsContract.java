/*
 * Content URIs for the provider's flags path, one for rows and one for filtered queries.
 */
package com.rentebex.mail.engine;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FlagsContract implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/flags");
	public static final Uri FILTER_URI = Uri.parse("content://com.rentebex.mail.providers.email/flags/filter");
}
