package com.rentebex.mail.providers.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The single cal_metadata row: the zone the instances were built in, the instance window
 * (firstTime, lastTime) and the busy-bit day range (count = first day, flags = last day).
 */
public class EventSyncState
{
    /**
     * With no cal_metadata row, the record keeps the values it was constructed with.
     */
    public EventSyncRecord loadState(SQLiteDatabase db)
    {
        EventSyncRecord r = new EventSyncRecord(this);
        Cursor c = db.rawQuery("SELECT localTimezone, minInstance, maxInstance, minBusyBits, maxBusyBits FROM cal_metadata", null);
        try
        {
            if (c.moveToFirst())
            {
                r.label = c.getString(0);
                r.firstTime = c.getLong(1);
                r.lastTime = c.getLong(2);
                r.count = c.getInt(3);
                r.flags = c.getInt(4);
            }
        }
        finally
        {
            c.close();
        }
        return r;
    }

    /**
     * The same read as loadState.
     */
    public EventSyncRecord refreshState(SQLiteDatabase db)
    {
        return loadState(db);
    }

    public EventSyncRecord getSyncRecord(SQLiteDatabase db)
    {
        return loadState(db);
    }

    public EventSyncRecord getSecondarySyncRecord(SQLiteDatabase db)
    {
        return loadState(db);
    }

    public void saveState(SQLiteDatabase db, String timezone, long minInstance, long maxInstance, int minBusyDay, int maxBusyDay)
    {
        // REPLACE with _id 1 keeps cal_metadata at a single row.
        db.execSQL("REPLACE INTO cal_metadata (_id, localTimezone, minInstance, maxInstance, minBusyBits, maxBusyBits) VALUES (1,?,?,?,?,?)",
                new Object[] { timezone, minInstance, maxInstance, minBusyDay, maxBusyDay });
    }

    public void resyncRange(SQLiteDatabase db, String timezone, long minInstance, long maxInstance, int minBusyDay, int maxBusyDay)
    {
        saveState(db, timezone, minInstance, maxInstance, minBusyDay, maxBusyDay);
    }

    /** Empties the instance window and the busy-bit range, so both are rebuilt on the next query. */
    public void clear(SQLiteDatabase db)
    {
        // The label is read first so the REPLACE keeps the timezone.
        saveState(db, loadState(db).label, 0, 0, 0, 0);
    }

    public void onRecurringEvent(SQLiteDatabase db)
    {
        // Any recurring-event change empties the whole window, not just that event's range.
        clear(db);
    }
}
