/*
 * Holds the eas_tasks provider's folders content URI as the constant folders.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasTaskFolders implements BaseColumns {
  public static final Uri folders = Uri.parse("content://com.rentebex.mail.providers.eas_tasks/folders");
}
