/*
 * Names the email provider's password_history URI; clearPasswordHistory deletes from it.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public final class PasswordHistory implements BaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.rentebex.mail.providers.email/password_history");

	public static void clearPasswordHistory(Context context) {
		final ContentResolver resolver = context.getContentResolver();
		// A null selection makes the delete cover all rows. Nothing happens if the context returns
		// no resolver.
		if (resolver != null)
			resolver.delete(CONTENT_URI, null, null);
	}
}
