/*
 * Counts sync_times rows with sync_method 2 that belong to one sync profile, reached through the
 * sync_days rows whose sync_profile_id is that profile, and reports whether any exist.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentebex.mail.provider.SyncProfilesColumns;

/**
 * 同步时间检测
 */
public final class SyncTimeChecker extends SyncProfilesColumns {
    /**
     * 判断当前Profile是否有同步时间
     * 
     * @return 如果有则返回 true 否则返回 false
     */
    public static boolean hasSyncTimes(Context context, long profileId) {
        EngineDbHelper helper = new EngineDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM sync_times WHERE sync_method=? AND sync_day_id IN "
                + "(SELECT _id FROM sync_days WHERE sync_profile_id IN "
                + "(SELECT _id FROM sync_profiles WHERE _id=?))";
        // Both values are bound as strings: the method fixed at 2 and the profile id from the
        // caller.
        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf(2),
                String.valueOf(profileId)
        });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // COUNT(*) always yields one row, so a profile with no matching times gives 0
                    // and therefore false.
                    return cursor.getInt(0) > 0;
                }
            } finally {
                cursor.close();
                db.close();
            }
        }
        return false;
    }
}
