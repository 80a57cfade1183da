package com.rentebex.mail.providers.contract;

import android.net.Uri;

/**
 * The cal_class table of the calendar provider: a color for each calendar folder
 * (folder_rowid, color).
 */
public final class ColorContract
{
    /**
     * The calendar provider's calendar_class path; each row holds folder_rowid and color.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/calendar_class");
}
