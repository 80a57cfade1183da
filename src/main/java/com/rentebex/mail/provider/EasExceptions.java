/*
 * Provides the eas_calendars exceptions URI and a variant of it that carries the query parameter
 * SERVER=1.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasExceptions implements BaseColumns {
  public static final Uri exceptions = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/exceptions");
  public static final Uri serverExceptions = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/exceptions?SERVER=1");
}
