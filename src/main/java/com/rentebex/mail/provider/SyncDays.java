/*
 * Looks up rows of the email provider's sync_days table, mapping a sync profile and a weekday
 * index to the row's _ID.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncDays implements BaseColumns {
   public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/sync_days");

   /**
    * Both ints are joined into the selection; for example, profile 3 and weekday 2 give
    * sync_profile_id=3 AND weekday_index=2. When several rows match, the last row of the cursor
    * wins.
    */
   public static int getSyncDayId(final ContentResolver resolver, final int syncProfileId, final int weekdayIndex) {
     final Cursor cursor = resolver.query(CONTENT_URI,
                          new String[] { _ID }, "sync_profile_id=" + syncProfileId + " AND " +
                          "weekday_index=" + weekdayIndex, null, null);
     try {
       if (cursor != null && cursor.moveToLast()) 
         return cursor.getInt(0);
     } finally {
        if (cursor != null) {
          cursor.close();
        }
     }
     // Reached when the cursor is null or empty, after finally has already closed it.
     throw new IllegalStateException("SyncDay not found: " + syncProfileId + ", " + weekdayIndex);
  }
}
