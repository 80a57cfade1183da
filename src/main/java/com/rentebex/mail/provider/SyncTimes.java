/*
 * Reads time ranges for one sync day from the email provider's sync_times table, each with begin,
 * end and sync_method columns. getSyncMethod finds the range that covers an offset.
 * getNextBeginOffset measures how far ahead the next range starts.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncTimes implements BaseColumns 
{
	public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/sync_times");

    /**
     * @return the sync method of the time range containing offset, or 0 if there is none
     */
    public static int getSyncMethod(ContentResolver cr, int syncDayId, int offset) {
        // A range with begin 60 and end 120 matches offsets 60 through 119. When ranges overlap,
        // the last cursor row decides.
        final Cursor c = cr.query(CONTENT_URI, new String[] {"sync_method"},
                "sync_day_id" + "=" + syncDayId + " AND " +
                "begin" + "<=" + offset + " AND " +
                "end" + ">" + offset, null, null);
        try {
            if (c != null && c.moveToLast())    // end time are exclusive
                return c.getInt(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0; 
    }

    /**
     * Returns the earliest begin strictly after offset, minus offset, or -1 if there is none. With
     * begins 30 and 90, offset 40 gives 50 and offset 30 gives 60.
     */
    public static int getNextBeginOffset(ContentResolver cr, int syncDayId, int offset) {
        final Cursor c = cr.query(CONTENT_URI, new String[] {"begin"},
                "sync_day_id" + "=" + syncDayId + " AND " +
                "begin" + ">" + offset, null, "begin" + " ASC");
        try {
            if (c != null && c.moveToFirst())
                return c.getInt(0) - offset;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

}
