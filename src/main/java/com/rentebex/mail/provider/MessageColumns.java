/*
 * Content URIs for message rows in the email provider: the base table, a widget path under it, and
 * the base URI with SERVER=1, which FolderHelper.isServerQuery recognizes.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MessageColumns implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.rentebex.mail.providers.email/messages");
	public static final Uri widgetUri = Uri.parse("content://com.rentebex.mail.providers.email/messages" + "/widget");
	public static final Uri serverUri = Uri.parse("content://com.rentebex.mail.providers.email/messages" + "?SERVER=1");

}
