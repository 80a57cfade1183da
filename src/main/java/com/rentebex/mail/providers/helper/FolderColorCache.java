/*
 * Keeps a process-wide map from calendar folder id to color, backed by the ColorContract provider
 * table. preloadColors refills the map from that table; if nothing comes back, it creates a row
 * with a palette color for each folder of kind 4. getColor reads the map and falls back to
 * loadOrCreateColor, which reads or inserts the folder's row. Map reads and writes go through the
 * static lock, while getCache creates the map lazily under the class lock.
 */
package com.rentebex.mail.providers.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.providers.contract.ColorContract;

import java.util.Map;
import java.util.WeakHashMap;

public class FolderColorCache
{
    public static final String[] COLUMNS = {"color", "folder_rowid" };
    private static final Object lock = new Object();
    /**
     * A WeakHashMap keyed by freshly boxed Long ids, so an entry can vanish once nothing else
     * refers to its key; getColor then goes back to the provider.
     */
    private static Map cache = null;
    public static final int[] COLOR_PALETTE =
    { -7355617, -16735489, -4061040, -4742400, -13712609, -40960, -14694447,
            -5550362, -14848, -8526989, -1703918, -16764673, -65386, -4412299,
            -9861530, -7262208, -8678145, -31796, -10534144, -16749568, -33154,
            -16619667, -2713857, -5395307, -11443944, -9109220, -11242635,
            -8372377, -2304174, -13650058, -6508674, -13740731, -5915226,
            -9109220, -8692644, -1891072, -5610673, -3355444, -11242635,
            -4210720, -10262905, -16765302, -6711143, -8372377, -9150587,
            -7798697, -10420087, -10550308, -2304174, -2309728, -6790106,
            -8093847, -11184811 };

    public static synchronized Map getCache()
    {
        if (cache == null)
            cache = new WeakHashMap();
        return cache;
    }

    /**
     * The map is cleared before reloading, so colors removed from the table do not survive a
     * preload.
     */
    public void preloadColors(ContentResolver r)
    {
        Map map = getCache();
        clearCache(map);

        Cursor c = null;
        try
        {
            Uri uri = ColorContract.CONTENT_URI;
            c = r.query(uri, COLUMNS, null, null, null);
            if ((c != null) && c.moveToFirst())
            {
                do
                {
                    int color = c.getInt(0);
                    int folder = c.getInt(1);
                    storeColor(folder, map, color);
                } while (c.moveToNext());
            }
        } finally
        {
            if (c != null)
                c.close();
        }
        // An empty map after the read means the table returned no rows, so default colors are
        // generated and persisted.
        if (isEmpty(map))
            populateFolderColors(r);
    }

    /**
     * Each folder of kind 4 gets a palette color chosen by its id, written both to the color table
     * and to the map, so the next preload finds it.
     */
    private void populateFolderColors(ContentResolver r)
    {
        Cursor folderCursor = null;
        try
        {
            Uri folderUri = EasCalendarFolders.CONTENT_URI;
            folderCursor = r.query(folderUri, new String[]
            { "_id" }, "folder_kind=4", null, null);
            Map map = getCache();
            if ((folderCursor != null) && folderCursor.moveToFirst())
            {
                do
                {
                    int folderId = folderCursor.getInt(0);
                    ContentValues cv = new ContentValues();
                    int color = paletteColor(r, folderId);
                    cv.put(COLUMNS[1], folderId);
                    cv.put(COLUMNS[0], color);
                    r.insert(ColorContract.CONTENT_URI, cv);
                    storeColor(folderId, map, color);
                } while (folderCursor.moveToNext());
            }
        } finally
        {
            if (folderCursor != null)
                folderCursor.close();
        }
    }

    public int getColor(ContentResolver r, long folderId)
    {
        Long l = new Long(folderId);
        int color = lookupCached(l, getCache());
        if (color == -1)
            color = loadOrCreateColor(r, folderId);
        return color;
    }

    /**
     * Picks a palette entry by folder id modulo the palette size of 53, so ids 7 and 60 both get
     * COLOR_PALETTE[7]; the id -1 maps to 0.
     */
    public static int paletteColor(ContentResolver r, long folderId)
    {
        int color;
        if (folderId == -1L)
            color = 0;
        else
        {
            int index = (int) (folderId % COLOR_PALETTE.length);
            color = COLOR_PALETTE[index];
        }
        return color;
    }

    /**
     * Returns the folder's stored color, or creates and persists a palette color when it has no
     * row. A null cursor returns the fixed value -4378369 without touching the map.
     */
    public static int loadOrCreateColor(ContentResolver r, long folderId)
    {
        Map map = getCache();
        Cursor c = null;
        try
        {
            Uri uri = ColorContract.CONTENT_URI;
            String where = COLUMNS[1] + "=" + folderId;
            c = r.query(uri, COLUMNS, where, null, null);
            if (c == null)
                return -4378369;
            // An existing row's color is returned, but the map changes only if it already holds
            // the folder, so a hit here adds no entry.
            if (c.moveToFirst())
                return updateCachedColor(new Long(folderId), map,
                        c.getInt(0));
            ContentValues cv = new ContentValues();
            int color = paletteColor(r, folderId);
            cv.put(COLUMNS[1], folderId);
            cv.put(COLUMNS[0], color);
            r.insert(ColorContract.CONTENT_URI, cv);
            return storeColor(folderId, map, color);
        } finally
        {
            if (c != null)
                c.close();
        }
    }

    private static boolean isEmpty(Map m)
    {
        synchronized (lock)
        {
            return m.isEmpty();
        }
    }

    private static int updateCachedColor(Long r, Map m, int c)
    {
        synchronized (lock)
        {
            if (m.containsKey(r))
                m.put(r, new Integer(c));

            return c;
        }
    }

    private void clearCache(Map m)
    {
        synchronized (lock)
        {
            m.clear();
        }
    }

    /**
     * Returns -1 to signal a miss, so getColor then asks the provider.
     */
    private int lookupCached(Long r, Map m)
    {
        synchronized (lock)
        {
            if ((m == null) || (!m.containsKey(r)))
                return -1;

            Integer i = (Integer) m.get(r);
            if (i != null)
                return i.intValue();
        }
        return -1;
    }

    private static int storeColor(long f, Map m, int c)
    {
        synchronized (lock)
        {
            m.put(new Long(f), new Integer(c));
            return c;
        }
    }

    /**
     * Updates the map only for a folder already cached, then writes the color with an update,
     * which changes nothing if the folder has no row yet.
     */
    public void setColor(ContentResolver r, long folderId, int color)
    {
        Map map = getCache();
        if (map.containsKey(folderId))
            storeColor(folderId, map, color);

        ContentValues cv = new ContentValues();
        cv.put(COLUMNS[0], color);
        String where = COLUMNS[1] + "=" + folderId;
        r.update(ColorContract.CONTENT_URI, cv, where, null);
    }
}
