/*
 * Applies a settings document, given as a JSON string, to the app's stored state and reports a
 * count of what it wrote. importSettings first copies fixed key lists from six named sections into
 * one SharedPreferences-backed PreferenceStore, which is committed once. It then walks the mail,
 * calendar and profile sections again to write account rows through the content resolver, folder
 * kind truncation and filter values, a signature preference, a .nomedia marker file and the custom
 * sync schedule. JSON errors are caught and printed at each step, so a missing section or key
 * skips that step and the rest still run. Applying a profile ends by asking the sync engine
 * service to restart.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.mdm.SyncDayNames;
import com.rentebex.mail.mdm.WeekDays;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.SyncDays;
import com.rentebex.mail.provider.SyncTimes;
import com.rentebex.mail.ui.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsImporter {

    /**
     * Log tag used when the profile import fails.
     */
    public static final String TAG = SettingsImporter.class.getSimpleName();

    /**
     * Returns 0 for a null or empty string and for text that is not a JSON object. Otherwise the
     * result is the number of keys put into the preference store plus the section results. Each
     * missing mail, calendar or profile section adds -1 and a present one adds 0. For example, a
     * document with only mail_settings whose listed keys all exist returns the length of
     * MailSettingsKeys.mailKeys minus 2.
     */
    public int importSettings(Context ctx, String jsonSettings) {
        int where = 0;
        if (TextUtils.isEmpty(jsonSettings)) {
            return 0;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(jsonSettings);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        where = importAllPreferences(ctx, json);
        where += importAllSections(ctx, json);
        return where;
    }


    /**
     * A missing mail_settings object, or any missing listed key, ends the section with
     * JSONException. This then returns 0 even if some keys were already put into the store.
     */
    private int importMailSettings(PreferenceStore ps, JSONObject json) {
        int where = 0;
        try {
            where = importSection(ps, json, "mail_settings", MailSettingsKeys.mailKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    /**
     * Same pattern as importMailSettings, for calendar_settings and its key list.
     */
    private int importCalendarSettings(PreferenceStore ps, JSONObject json) {
        int where = 0;
        try {
            where = importSection(ps, json, "calendar_settings", CalendarSettingsKeys.calendarKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    private int importContactsSettings(PreferenceStore ps, JSONObject json) {
        int where = 0;
        try {
            where = importSection(ps, json, "contacts_settings", ContactsSettingsKeys.contactsKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    private int importTasksSettings(PreferenceStore ps, JSONObject json) {
        int where = 0;
        try {
            where = importSection(ps, json, "tasks_settings", TasksSettingsKeys.tasksKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    private int importNotesSettings(PreferenceStore ps, JSONObject json) {
        int where = 0;
        try {
            where = importSection(ps, json, "notes_settings", NotesSettingsKeys.notesKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    /**
     * Same pattern as importMailSettings, for general_settings.
     */
    private int importGeneralSettings(PreferenceStore ps, JSONObject json) {
        int where = 0;
        try {
            where = importSection(ps, json, "general_settings", GeneralSettingsKeys.generalKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }


    private int importSection(PreferenceStore ps, JSONObject json, String sectionName,
                              String sectionKeys[]) throws JSONException {
        // getJSONObject throws when the section is absent or not an object, and the calling
        // wrapper turns that into a count of 0.
        JSONObject section = json.getJSONObject(sectionName);
        int where = 0;

        for (String key : sectionKeys) {
            // JSONObject.get throws for an absent key, so keys after a missing one are not read,
            // while values already passed to putValue stay in the store.
            Object value = section.get(key);

            if (value != null) {
                ps.putValue(key, value);
                ++where;
            }
        }

        return where;
    }


    /**
     * All six sections share one PreferenceStore, opened with the name and mode that
     * PreferenceStore reports. commit runs once, after every section has been put, including
     * sections that failed part way.
     */
    private int importAllPreferences(Context ctx, JSONObject json) {
        SharedPreferences sp = ctx.getSharedPreferences(PreferenceStore.getPrefsName(ctx),
                PreferenceStore.getPrefsMode());
        PreferenceStore ps = new PreferenceStore(sp);

        int where = 0;

        where += importMailSettings(ps, json);
        where += importCalendarSettings(ps, json);
        where += importContactsSettings(ps, json);
        where += importTasksSettings(ps, json);
        where += importNotesSettings(ps, json);
        where += importGeneralSettings(ps, json);

        ps.commit();

        return where;
    }


    /**
     * Handles the mail section's download_size and date_limitation, both applied to folder kind 2.
     * Each is written only when it differs from the stored value, and each change adds 1 to the
     * result.
     */
    private int importSyncSettings(Context ctx, JSONObject section) {
        int where = 0;
        try {
            int downloadSize = section.getInt("download_size");
            int oldDownloadSize = FolderKindColumns.getTruncation(ctx, 2);

            if (oldDownloadSize != downloadSize) {
                FolderKindColumns.setTruncation(ctx, 2, downloadSize);
                where++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If no folder kind row comes back, the method returns right away with only the
            // download_size count.
            int dateLimit = section.getInt("date_limitation");
            ContentValues cv = FolderKindColumns.queryFolderKindForAccount(ctx.getContentResolver(),
                    new String[]{"filter"},
                    2);
            if (cv == null) {
                return where;
            }
            int oldDateLimit = cv.getAsInteger("filter");

            if (dateLimit != oldDateLimit) {
                FolderKindColumns.setFilter(ctx, 2, dateLimit);
                // Need to sync immediate
                SharedPreferences syncPreference =
                    ctx.getSharedPreferences("is_sync_need", Context.MODE_PRIVATE);
                SharedPreferences.Editor syncEditor = syncPreference.edit();
                syncEditor.putBoolean("is_sync_need", true);
                syncEditor.commit();

                where++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    /**
     * Always returns 0. When the key is present, the whole preference_signature file is cleared
     * before the content is written, so this key is the only entry left. A missing key leaves the
     * file as it was.
     */
    private int importSignature(Context ctx, JSONObject section) {
        try {
            String signatureText = section.getString("preference_signature_content");
            if (signatureText != null) {
                SharedPreferences signaturePreferences = ctx.getSharedPreferences("preference_signature",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = signaturePreferences.edit();
                editor.clear();
                editor.putString("preference_signature_content", signatureText);
                editor.commit();
            } else {
                SharedPreferences signaturePreferences = ctx.getSharedPreferences("preference_signature",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = signaturePreferences.edit();
                editor.remove("preference_signature_content");
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * A .nomedia file tells the Android media scanner to skip its directory. exclude_attachments
     * true creates one in the account storage path with a short text body, and false deletes it.
     * Always returns 0, and a missing key changes nothing.
     */
    private int importAttachmentExclusion(Context ctx, JSONObject section) {
        try {
            boolean excludeAttachments = section.getBoolean("exclude_attachments");
            if (excludeAttachments) {
                if (!hasNoMediaFile()) {
                    File file = new File(getNoMediaPath());
                    try {
                        // createNewFile returns false if the file appeared after the check, and in
                        // that case nothing is written.
                        if (file.createNewFile()) {
                            FileOutputStream fos = new FileOutputStream(file);
                            String w = "No media";
                            fos.write(w.getBytes());
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (hasNoMediaFile()) {
                    File file = new File(getNoMediaPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private String getNoMediaPath() {
        return AccountStore.getStoragePath() + "/.nomedia";
    }

    private boolean hasNoMediaFile() {
        File file = new File(getNoMediaPath());
        return file.exists();
    }

    /**
     * Any missing profile key throws inside importSyncProfile before applyProfile runs, so nothing
     * from the profile is saved. The result is always 0.
     */
    private int importProfile(Context ctx, JSONObject section) {
        try {
            importSyncProfile(ctx, section);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Profile import failed : " + e.getMessage());
        }

        return 0;
    }

    /**
     * Same compare-and-set as the date_limitation step in importSyncSettings, but for folder kind
     * 4 and the calendar key preferences_sync_limit. A missing row returns 0.
     */
    private int importPreferencesSyncLimit(Context ctx, JSONObject section) {
        int where = 0;
        try {
            int calendarDateLimit = section.getInt("preferences_sync_limit");
            ContentValues cv = FolderKindColumns.queryFolderKindForAccount(ctx.getContentResolver(),
                    new String[]{"filter"}, 4);
            if (cv == null) {
                return where;
            }
            int oldCalendarDateLimit = cv.getAsInteger("filter");
            if (calendarDateLimit != oldCalendarDateLimit) {
                FolderKindColumns.setFilter(ctx, 4, calendarDateLimit);
                // Need to sync immediate
                SharedPreferences syncPreference =
                        ctx.getSharedPreferences("is_sync_need", Context.MODE_PRIVATE);
                SharedPreferences.Editor syncEditor = syncPreference.edit();
                syncEditor.putBoolean("is_sync_need", true);
                syncEditor.commit();

                where++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return where;
    }

    /**
     * Each of the four keys is read on its own, so a missing one is simply left out of the values
     * and not counted. The update passes no selection, and it runs even when no key was found.
     */
    private int importAccountNotifications(Context ctx, JSONObject section) {
        int where = 0;

        ContentValues cv = new ContentValues();

        try {
            boolean accountNotify = section.getBoolean("account_notify");
            cv.put("notify_new_mail", accountNotify);
            ++where;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            boolean accountVibrate = section.getBoolean("account_vibrate");
            cv.put("vibrate_new_mail", accountVibrate);
            ++where;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            boolean accountLed = section.getBoolean("account_led");
            cv.put("led_new_mail", accountLed);
            ++where;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String accountRingtone = section.getString("account_ringtone");
            cv.put("ringtone_uri", accountRingtone);
            ++where;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ctx.getContentResolver().update(AccountQuery.CONTENT_URI, cv, null, null);

        return where;
    }


    /**
     * Runs after importAllPreferences has committed. Each section method returns 0 when its
     * section exists, whatever it changed, and -1 when the section is missing.
     */
    private int importAllSections(Context ctx, JSONObject json) {
        int where = 0;
        where += importMailSection(ctx, json);
        where += importCalendarSection(ctx, json);
        where += importProfileSection(ctx, json);

        return where;
    }

    private int importMailSection(Context ctx, JSONObject json) {
        JSONObject section = null;
        try {
            section = json.getJSONObject("mail_settings");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        int where = 0;

        // The mail steps run in this order, and their own counts are discarded, so this method
        // reports 0.
        importAccountNotifications(ctx, section);
        importSyncSettings(ctx, section);
        importSignature(ctx, section);
        importAttachmentExclusion(ctx, section);

        return where;
    }

    private int importCalendarSection(Context ctx, JSONObject json) {
        JSONObject section = null;
        try {
            section = json.getJSONObject("calendar_settings");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        int where = 0;
        // The count returned by importPreferencesSyncLimit is discarded here.
        importPreferencesSyncLimit(ctx, section);

        return where;
    }

    private int importProfileSection(Context ctx, JSONObject json) {
        JSONObject section = null;
        try {
            section = json.getJSONObject("profile_settings");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        int where = 0;
        importProfile(ctx, section);

        return where;
    }

    /**
     * All five keys must be present, because getInt and getString throw otherwise and the caller
     * logs the failure. PREF_CUSTOM_OTHER_MODE later chooses the sync_method for empty days in
     * replaceSyncDays.
     */
    private void importSyncProfile(Context ctx, JSONObject section) throws JSONException {
        int syncProfileId = section.getInt("sync_profile_id");
        int inRoaming = section.getInt("enable_profile_in_roaming");
        int pollingInterval = section.getInt("polling_interval");
        String customTimeData = section.getString("custom_time_data");
        int other = section.getInt("PREF_CUSTOM_OTHER_MODE");

        applyProfile(ctx, syncProfileId, pollingInterval, inRoaming, customTimeData, other);
    }

    private void saveCustomOtherMode(Context ctx, int syncMethod) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("PREF_CUSTOM_OTHER_MODE", syncMethod);
        editor.commit();
    }

    /**
     * The mode is saved before anything else. sync_profile_id is put only when it differs from
     * what UiUtils.getSyncProfileId returns for 2, while the polling interval and the roaming flag
     * are always written. The schedule is replaced before the account update, and a JSON error
     * there is printed without stopping the update or the restart.
     */
    private void applyProfile(Context ctx, int syncProfileId, int pollingInterval,
                              int inRoaming, String customTimeData,
                              int other) {
        saveCustomOtherMode(ctx, other);

        ContentResolver cr = ctx.getContentResolver();
        int currentSyncProfile = UiUtils.getSyncProfileId(cr, 2);

        ContentValues cv = new ContentValues();
        if (syncProfileId != currentSyncProfile) {
            cv.put("sync_profile_id", syncProfileId);
        }
        cv.put("polling_interval", pollingInterval);
        cv.put("enable_profile_in_roaming", inRoaming);

        if (!TextUtils.isEmpty(customTimeData)) {
            try {
                replaceSyncDays(ctx, customTimeData, other);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cr.update(AccountQuery.CONTENT_URI, cv, null, null);

        // setPackage limits the restart intent to this app's own package.
        ctx.startService(new Intent("com.rentebex.mail.intent.action.RESTART_SYNC_ENGINE").setPackage(ctx.getPackageName()));
    }

    /**
     * The gap logic in replaceSyncDays compares each entry's end with the next entry's begin, so
     * it relies on this sort ordering entries by begin.
     */
    private void sortByBegin(ArrayList<ContentValues> cvlist) {
        Collections.sort(cvlist, new ContentValuesBeginComparator(this));
    }

    // Replaces the custom profile's sync times; gaps between the given ranges are filled with skipped entries.
    private void replaceSyncDays(Context ctx, String syncDaysJson, int method) throws JSONException {
        // Parsing happens before the delete, so a malformed schedule throws before any existing
        // sync time is removed.
        ArrayList<ArrayList<ContentValues>> syncDays = parseSyncDays(ctx, syncDaysJson);
        ArrayList<ContentValues> syncTimes = new ArrayList<ContentValues>();

        ContentResolver cr = ctx.getContentResolver();

        // Every sync time that belongs to profile 4 is removed before the new rows are inserted.
        String where = "_id in (SELECT _id FROM sync_view WHERE sync_profile_id=4)";
        cr.delete(SyncTimes.CONTENT_URI, where, null);

        // Times are minutes from midnight, with 1440 marking the end of the day. The loop reads
        // seven day lists, so parseSyncDays must return at least seven.
        for (int i = 0; i < 7; ++i) {
            ArrayList<ContentValues> currentDay = syncDays.get(i);
            int llen = syncDays.get(i).size();
            // A day with no ranges gets a single full-day row, but only if profile 4 has a sync
            // day row for that weekday.
            if (llen == 0) {
                if (findSyncDayId(ctx, i + 1) < 0) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("begin", 0);
                cv.put("end", 1440);
                // Method 0 gives sync_method 0, method 1 gives 2, and any other value leaves
                // sync_method unset.
                if (method == 0) {
                    cv.put("sync_method", 0);
                } else if (method == 1) {
                    cv.put("sync_method", 2);
                }
                cv.put("sync_day_id", findSyncDayId(ctx, i + 1));
                syncTimes.add(cv);
                continue;
            }

            sortByBegin(currentDay);

            // Example: one range 480 to 1020 with method 0. At j=0, begin is 480, so a copy
            // {480,1020,0} is added and the entry becomes {0,480,2}. Since this is the last entry
            // and 1020 < 1440, a copy {0,480,2} is added and the entry becomes {1020,1440,2},
            // which addAll adds later. That gives three rows covering the whole day.
            for (int j = 0; j < llen; ++j) {
                ContentValues current = currentDay.get(j);
                // begin and end are read before any split, so a second split of the same entry
                // still uses its original end.
                int begin = getBegin(currentDay, j);
                int end = getEnd(currentDay, j);

                if (j == 0 && begin != 0) {
                    ContentValues fiction = splitEntry(current, 0, begin);
                    syncTimes.add(fiction);
                }
                if (j == llen - 1) {
                    if (end < 1440) {
                        ContentValues fiction = splitEntry(current, end, 1440);
                        syncTimes.add(fiction);
                    }
                } else {
                    // An entry that touches or overlaps the next one, with an end at or past the
                    // next begin, adds no gap row.
                    if (end < getNextBegin(currentDay, j)) {
                        ContentValues fiction = splitEntry(current, end, getNextBegin(currentDay, j));
                        syncTimes.add(fiction);
                    }
                }
            }

            // The list entries go in last, and any entry that was split now holds a skipped range.
            syncTimes.addAll(currentDay);
        }

        ContentValues[] syncTimesArray = new ContentValues[syncTimes.size()];
        syncTimes.toArray(syncTimesArray);
        // All rows for the week are inserted in one bulk call.
        cr.bulkInsert(SyncTimes.CONTENT_URI, syncTimesArray);
    }

    /**
     * weekday is 1-based, the day index plus 1. Returns the _id of the first matching profile 4
     * sync day, or -1 when none matches or the query returns no cursor.
     */
    private int findSyncDayId(Context ctx, int weekday) {
        String where = "weekday_index=" + weekday + " and sync_profile_id=4";

        Cursor cursor = ctx.getContentResolver().query(SyncDays.CONTENT_URI,
                new String[]{"_id"}, where, null, null);
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            } else {
                result = -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads the entry after index, so callers must not pass the last index.
     */
    private int getNextBegin(ArrayList<ContentValues> list, int index) {
        int nextBegin = list.get(index + 1).getAsInteger("begin");
        return nextBegin;
    }

    private int getBegin(ArrayList<ContentValues> list, int index) {
        int begin = list.get(index).getAsInteger("begin");
        return begin;
    }

    private int getEnd(ArrayList<ContentValues> list, int index) {
        int end = list.get(index).getAsInteger("end");
        return end;
    }

    // Returns an unchanged copy of the entry; the entry itself becomes a skipped range from begin to end.
    private ContentValues splitEntry(ContentValues cv, int begin, int end) {
        ContentValues result = new ContentValues(cv);
        cv.put("begin", begin);
        cv.put("end", end);

        cv.put("sync_method", 2);

        return result;
    }

    /**
     * Only a missing day array is caught. An element without an integer begin, end or sync_method
     * throws out of the whole parse. In replaceSyncDays that happens before any row is deleted.
     */
    private ArrayList<ArrayList<ContentValues>> parseSyncDays(Context ctx, String minutesAsJson)
            throws JSONException {
        ArrayList<ArrayList<ContentValues>> allDays = new ArrayList<ArrayList<ContentValues>>();
        JSONObject object = new JSONObject(minutesAsJson);

        for (int i = 0; i < WeekDays.getDayCount(); i++) {
            JSONArray jsonArray = null;
            try {
                // A day with no array in the JSON gets an empty list, so it keeps its position. Days
                // are looked up by position in SyncDayNames.names.
                jsonArray = object.getJSONArray(SyncDayNames.names[i]);
            } catch (JSONException e) {
                e.printStackTrace();
                allDays.add(new ArrayList<ContentValues>());
                continue;
            }

            ArrayList<ContentValues> cvarray = new ArrayList<ContentValues>();
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    ContentValues cv = new ContentValues();
                    cv.put("begin", jsonArray.getJSONObject(j).getInt("begin"));
                    cv.put("end", jsonArray.getJSONObject(j).getInt("end"));
                    cv.put("sync_method", jsonArray.getJSONObject(j).getInt("sync_method"));
                    // Queries once per entry, and the stored id is -1 when profile 4 has no row
                    // for that weekday.
                    cv.put("sync_day_id", findSyncDayId(ctx, i + 1));
                    cvarray.add(cv);
                }
            }
            allDays.add(cvarray);
        }

        return allDays;
    }

}
