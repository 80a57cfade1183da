/*
 * Applies an MDM sync profile. The delete flag is only logged. The change flag reads the first row
 * of the profile-data table and then requests an immediate sync pass. Values flow from
 * loadProfileFromDb to applyProfile, which saves the other-mode preference, rewrites the schedule
 * through applySchedule, updates the account rows and restarts the sync engine. applySchedule
 * parses a per-weekday JSON object, fills the gaps around each day's slots with method-2 slots,
 * and replaces the sync-time rows of profile 4 in one bulk insert.
 */
package com.rentebex.mail.mdm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.SyncDays;
import com.rentebex.mail.provider.SyncTimes;
import com.rentebex.mail.ui.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileChangeHandler extends MdmHandler{
    final MdmIntentService syncService;

    public ProfileChangeHandler(MdmIntentService syncService, Context context, Intent intent) {
        super(syncService, context, intent);
        this.syncService = syncService;
    }

    /**
     * Returns the profile_data_delete extra and only logs when it is true; no stored data changes.
     */
    private boolean handleProfileDelete() {
        boolean ret = false;
        if (null == intent)
            return ret;

        ret = intent.getBooleanExtra(
                "profile_data_delete", false);
        if (ret) {
            EventLog.logInfo(syncService, MdmIntentService.TAG, "Mdm Profile delete");
        }
        return ret;
    }

    private boolean handleProfileChange() {
        boolean ret = false;
        if (null == intent)
            return ret;
        ret = intent.getBooleanExtra(
                "profile_data_change", false);
        // The stored profile is applied first, so the immediate sync is requested only after the
        // new values have been written.
        if (ret) {
            EventLog.logInfo(syncService, MdmIntentService.TAG, "Mdm Profile change");
            loadProfileFromDb();
            Intent broadcastIntent = new Intent(
                    "com.rentebex.mail.intent.action.SYNC_ITEMS");
            broadcastIntent.putExtra("RunImmediately", true);
            syncService.startService(broadcastIntent.setPackage(syncService.getPackageName()));
        }
        return ret;
    }

    @Override
    public boolean processDelete() {
        return handleProfileDelete();
    }

    @Override
    public boolean processChange() {
        return handleProfileChange();
    }


    /**
     * When the cursor is null or has no row, the defaults are used: profile 2, interval 1800,
     * roaming 0, empty schedule and mode 0. Otherwise only the first row is read. applyProfile
     * runs in every case.
     */
    private void loadProfileFromDb() {
        Uri uri = ProfileDataColumns.CONTENT_URI;
        Cursor c = syncService.getContentResolver().query(uri, null, null, null, null);
        int profileId;
        int interval;
        int enableInRoaming;
        String customTimeData;
        int customOtherMode;
        if ( null != c ) {
            profileId = 2;
            interval = 1800;
            enableInRoaming = 0;
            customTimeData = "";
            customOtherMode = 0;
            try {
                if (c.moveToFirst()) {
                    profileId = c.getInt(c.getColumnIndexOrThrow("sync_profile_id"));
                    interval = c.getInt(c.getColumnIndexOrThrow("polling_interval"));
                    enableInRoaming = c.getInt(c.getColumnIndexOrThrow("enable_profile_in_roaming"));
                    customTimeData = c.getString(c.getColumnIndexOrThrow("custom_time_data"));
                    customOtherMode = c.getInt(c.getColumnIndexOrThrow("custom_other_mode"));
                }
            } catch (Exception ex) {
                // values read so far are still applied
                Log.e(MdmIntentService.TAG, ex.getMessage());
            } finally {
                c.close();
            }
        } else {
            profileId = 2;
            interval = 1800;
            enableInRoaming = 0;
            customTimeData = "";
            customOtherMode = 0;
        }

        applyProfile(profileId, interval, enableInRoaming, customTimeData, customOtherMode);
    }

    private void saveCustomOtherMode(Context context, int customOtherMode) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putInt("PREF_CUSTOM_OTHER_MODE", customOtherMode);
        // commit writes synchronously, so the mode is stored before the schedule and account
        // updates below.
        e.commit();
    }

    /**
     * The interval and roaming flag are always written, and the profile id only when it differs
     * from the current one. The update has no selection, so it covers every row behind
     * AccountQuery.CONTENT_URI. A JSONException from the schedule is only printed, so the account
     * update and engine restart still happen.
     */
    private void applyProfile(
            int newProfileId
            ,int bgInterval
            ,int enBgInRoaming
            ,String customTimeData
            ,int customOtherMode
    ) {
        saveCustomOtherMode(syncService, customOtherMode);

        ContentResolver cr = syncService.getContentResolver();
        int profileId = UiUtils.getSyncProfileId(cr, 2);
        ContentValues cv = new ContentValues();

        if (newProfileId != profileId) {
            cv.put("sync_profile_id", newProfileId);
        }

        cv.put("polling_interval", bgInterval);
        cv.put("enable_profile_in_roaming", enBgInRoaming);

        // TextUtils.isEmpty is also true for null, so an absent schedule leaves the stored sync
        // times untouched.
        if (!TextUtils.isEmpty(customTimeData)) {
            try {
                applySchedule(customTimeData, customOtherMode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cr.update(AccountQuery.CONTENT_URI, cv, null, null);
        Intent intent = new Intent("com.rentebex.mail.intent.action.RESTART_SYNC_ENGINE");
        syncService.startService(intent.setPackage(syncService.getPackageName()));
    }

    private void sortByBegin(ArrayList list) {
        Collections.sort(list, new BeginTimeComparator(this));
    }

    /**
     * Replaces all sync-time rows of profile 4 with the parsed week, using times in minutes from 0
     * to 24*60. Parsing runs before the delete, so a JSONException from parseWeekSchedule leaves
     * the old rows in place.
     */
    private void applySchedule(String customTimeData, int notSpecifiedOtherModel) throws JSONException {
        ArrayList result = parseWeekSchedule(customTimeData);
        ArrayList allItems = new ArrayList();
        //clear old
        ContentResolver cr = syncService.getContentResolver();
        cr.delete(SyncTimes.CONTENT_URI, "_id in (SELECT _id FROM sync_view WHERE sync_profile_id=4)", null);
        for (int i = 0; i < WeekDays.getDayCount(); ++i) {
            ArrayList timeList = (ArrayList)result.get(i);
            int count = ((ArrayList)result.get(i)).size();
            if (0 == count) {
                // no slots for this day: one slot covering the whole day
                if (findSyncDayId(i + 1) >= 0) {

                    ContentValues cv = new ContentValues();
                    cv.put("begin", 0);
                    cv.put("end", 24*60);
                    switch (notSpecifiedOtherModel) {
                        case 0:
                            cv.put("sync_method", 0);
                            break;
                        case 1:
                            cv.put("sync_method", 2);
                            break;
                    }
                    cv.put("sync_day_id", findSyncDayId(i + 1));
                    allItems.add(cv);
                }
            } else {
                // The gap logic below compares each slot's end with the next slot's begin, so it
                // relies on the order this sort gives.
                sortByBegin(timeList);
                for (int j = 0; j < count; ++j) {
                    ContentValues cvOrg = (ContentValues)timeList.get(j);
                    // Example with slots 480-720 and 780-1020: the gaps 0-480, 720-780 and
                    // 1020-1440 are added with method 2, and then the two originals, giving five
                    // rows for the day. Slots that touch or overlap add no gap between them.
                    int begin = getBegin(timeList, j);
                    int end = getEnd(timeList, j);

                    //first slot
                    if (0 == j) {
                        if (begin != 0) {
                            allItems.add(splitSlot(cvOrg, 0, begin));
                        }
                    }
                    //last slot
                    if (j == count - 1) {
                        if (end < 24*60) {
                            allItems.add(splitSlot(cvOrg, end, 24*60));
                        }
                    } else {
                        // Comparing with the next slot's begin is valid here because this branch
                        // never runs for the last index.
                        if (end < getNextBegin(timeList, j)) {
                            allItems.add(splitSlot(cvOrg, end, getNextBegin(timeList, j)));
                        }
                    }
                }
                // The original slots follow their gap rows, changed only in order by the sort.
                allItems.addAll(timeList);
            }
        }

        // All seven days go in through a single bulkInsert once every day has been built.
        cr.bulkInsert(SyncTimes.CONTENT_URI, (ContentValues[])allItems.toArray(new ContentValues[0]));
        return;
    }

    /**
     * Returns the _id of the sync-day row for a weekday index (starting at 1) in profile 4, or -1
     * when no row matches.
     */
    private int findSyncDayId(int nWeekdayIndex) {
        String selection = "weekday_index=" + nWeekdayIndex + " and sync_profile_id=4";

        ContentResolver cr = syncService.getContentResolver();
        Cursor c = cr.query(SyncDays.CONTENT_URI,
                new String[]{"_id"},
                selection, null, null);

        if (null != c && c.moveToFirst()) {
            try {
                return c.getInt(0);
            } finally {
                c.close();
            }
        }

        return -1;
    }

    private int getNextBegin(ArrayList list, int pos) {
        return ((ContentValues)list.get(pos + 1)).getAsInteger("begin");
    }

    private int getBegin(ArrayList list, int pos) {
        return ((ContentValues)list.get(pos)).getAsInteger("begin");
    }
    private int getEnd(ArrayList list, int pos) {
        return ((ContentValues)list.get(pos)).getAsInteger("end");
    }

    // copy of the slot covering [begin, end) with sync method 2
    private ContentValues splitSlot(ContentValues cvRet, int begin, int end) {
        ContentValues cv = new ContentValues(cvRet);
        cv.put("begin", begin);
        cv.put("end", end);
        cv.put("sync_method", 2);
        return cv;
    }

    /**
     * Returns one list per weekday, in the order of SyncDayNames.names; a missing day key yields
     * an empty list rather than an error.
     */
    private ArrayList parseWeekSchedule(String customTimeData) throws JSONException {
        ArrayList result = new ArrayList();
        // A malformed top-level object throws here and ends the whole schedule update, while a
        // missing key for a single day is caught below.
        JSONObject dtp = new JSONObject(customTimeData);
        for(int i = 0; i < WeekDays.getDayCount(); ++i) {
            JSONArray jsonArray = null;
            try {
                jsonArray = dtp.getJSONArray(SyncDayNames.names[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList timeList = new ArrayList();
            if (null != jsonArray) {
                // Each slot must have begin, end and sync_method, or JSONException leaves the
                // method. The day id is looked up once per slot and is -1 when the day has no row.
                for (int k = 0; k < jsonArray.length(); ++k) {
                    ContentValues cv = new ContentValues();
                    cv.put("begin", jsonArray.getJSONObject(k).getInt("begin"));
                    cv.put("end", jsonArray.getJSONObject(k).getInt("end"));
                    cv.put("sync_method", jsonArray.getJSONObject(k).getInt("sync_method"));
                    cv.put("sync_day_id", findSyncDayId(i+1));
                    timeList.add(cv);
                }
            }

            result.add(timeList);
        }

        return result;
    }

}
