/*
 * Names five content URIs of the email provider's folders table: the base path and its root,
 * filter, favorite and all sub-paths. The class also inherits the _ID column name from
 * BaseColumns.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FolderContract implements BaseColumns {

	public static final Uri folders = Uri
			.parse("content://com.rentebex.mail.providers.email/folders");

	public static final Uri rootFolders = Uri
			.parse("content://com.rentebex.mail.providers.email/folders/root");

	public static final Uri filterFolders = Uri
			.parse("content://com.rentebex.mail.providers.email/folders/filter");

	public static final Uri favoriteFolders = Uri
			.parse("content://com.rentebex.mail.providers.email/folders/favorite");

	public static final Uri allFolders = Uri
			.parse("content://com.rentebex.mail.providers.email/folders/all");

	
}
