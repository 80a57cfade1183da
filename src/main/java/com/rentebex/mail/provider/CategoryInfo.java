/*
 * Holds the _ID column name and the email provider's category_info content URI.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CategoryInfo implements BaseColumns {
  public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/category_info");
}
