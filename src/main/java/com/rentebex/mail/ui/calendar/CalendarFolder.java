package com.rentebex.mail.ui.calendar;

import android.database.CharArrayBuffer;

/**
 * A calendar folder as SelectCalendarsColorActivity lists it.
 */
class CalendarFolder {
    long id;
    /**
     * Filled by Cursor.copyStringToBuffer, which enlarges it for names longer than 64 chars.
     */
    CharArrayBuffer displayName = new CharArrayBuffer(64);
}
