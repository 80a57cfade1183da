/*
 * Holds the content URI of the email provider's commands table.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EmailCommands implements BaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.rentebex.mail.providers.email/commands");

}
