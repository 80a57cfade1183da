/*
 * Provides two eas_calendars provider URIs for attendee rows. The second is the same path with the
 * query parameter SERVER=1 added.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasAttendees implements BaseColumns {
  public static final Uri attendees = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_attendees");
  public static final Uri serverAttendees = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_attendees?SERVER=1");
}
