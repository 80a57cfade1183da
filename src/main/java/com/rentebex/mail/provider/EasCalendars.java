/*
 * Supplies eas_calendars provider URIs and helpers that fill calendar event ContentValues before
 * they are written. prepareEventValues stamps the time through putDtStamp, adds a fresh uid and
 * resolves folder_id. The remaining methods compare a classification value with fixed numbers.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.Time;

import java.util.UUID;

/**
 * Calendars contains the list of available EAS calendars for an account
 */
public final class EasCalendars implements BaseColumns {
    public static final Uri calendars = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_calendars");
    public static final Uri serverCalendars = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_calendars?SERVER=1");

    public static final Uri removeScheduleAlarm =
        Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_calendars/schedule_alarm_remove?remove=1");
    public static final Uri scheduleAlarmRemove =
        Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_calendars/schedule_alarm_remove");

  

    public static void prepareEventValues(ContentValues cv, ContentResolver resolver, long id,
            String v) {
        putDtStamp(cv);
        // A UUID string without its four dashes is 32 hex characters, and appending 32 zeros makes
        // every uid 64 characters long.
        String uid = UUID.randomUUID().toString().replace("-", "") + "00000000000000000000000000000000";
        cv.put("uid", uid);
        String folderId = v;
        // When v is null or empty, folder_id is read from the first row whose _id equals id. If no
        // row comes back, the original v is stored unchanged.
        if (TextUtils.isEmpty(v)) {
            ContentValues folderInfo = FolderHelper.queryFirstRow(resolver, 4,
                    new String[] {"folder_id"}, "_id="+id, null);
            if (folderInfo != null) {
                folderId = folderInfo.getAsString("folder_id");
            }
        }
        cv.put("folder_id", folderId);
        
        
    }

    /**
     * Writes dt_stamp as the current UTC time in the compact RFC 2445 form. A repeated call
     * replaces the earlier value rather than adding another.
     */
    public static void putDtStamp(ContentValues cv) {
        Time time = new Time(Time.TIMEZONE_UTC);
        time.setToNow();
        cv.put("dt_stamp", time.format2445());
    }

   
    /**
     * True only for 5 and 7; any other value, such as 6, gives false.
     */
    public static boolean isFiveOrSeven(long classification) {
        return classification == 5L || classification == 7L;
    }
  

    public static boolean isOne(long classification) {
        return classification == 1L;
    }

    public static boolean isThree(long classification) {
        return classification == 3L;
    }
}
