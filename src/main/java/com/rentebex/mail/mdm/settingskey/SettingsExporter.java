/*
 * Builds one JSON snapshot of the app's settings and saves it as a new file. putEmptySections
 * first fills seven section keys with empty strings, then exportAllSettings replaces each of them
 * with an object. Six groups come from preferences through PreferenceStore and exportGroup,
 * falling back to SettingsDefaults. The profile section comes from the content resolver, and the
 * signature is copied into mail_settings. The text is printed with a one-space indent, saved
 * through SettingsFileStore and returned.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentebex.mail.mdm.MdmUtils;
import com.rentebex.mail.mdm.SyncDayNames;
import com.rentebex.mail.mdm.WeekDays;
import com.rentebex.mail.provider.SyncViewColumns;
import com.rentebex.mail.ui.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsExporter {
	public static final String logTag = SettingsExporter.class.getSimpleName();

	/**
	 * Throws JSONException only from putEmptySections or toString, because each group's failure is
	 * caught in its helper and leaves that section as its empty-string placeholder.
	 */
	public String exportSettings(Context context) throws JSONException {
		JSONObject json = new JSONObject();
		putEmptySections(json);
		exportAllSettings(context, json);

		if (!TextUtils.isEmpty(json.toString(1))) {
			SettingsFileStore.saveSettingsFile(context, json.toString(1));
		}

		return json.toString(1);
	}

	/**
	 * Every section key is present even when its exporter fails, so any returned text carries all
	 * seven top-level names.
	 */
	public JSONObject putEmptySections(JSONObject json) throws JSONException {

		json.put("mail_settings", "");
		json.put("calendar_settings", "");
		json.put("contacts_settings", "");
		json.put("tasks_settings", "");
		json.put("notes_settings", "");
		json.put("general_settings", "");
		json.put("profile_settings", "");
		return json;

	}

	private int exportMailSettings(PreferenceStore store, JSONObject json) {
		int res = -1;
		try {
			exportGroup(store, json, "mail_settings",
					MailSettingsKeys.mailKeys);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Must run after exportMailSettings, because it needs mail_settings to be a JSONObject: while
	 * the section is still the empty-string placeholder, getJSONObject throws and the later put is
	 * made on a null reference. The signature is read from the separate "preference_signature"
	 * file, not from the store that exportGroup reads.
	 */
	private int putSignature(Context context, JSONObject json) {
		int res = -1;
		JSONObject mailSettings = null;
		try {
			mailSettings = json.getJSONObject("mail_settings");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"preference_signature", 0);

		String keyValue = preferences.getString("preference_signature_content",
				null);
		try {
			// A null signature removes the key, since Android's JSONObject.put drops a mapping
			// whose value is null.
			mailSettings.put("preference_signature_content", keyValue);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;

	}

	private int exportCalendarSettings(PreferenceStore store, JSONObject json) {
		int res = -1;
		try {
			exportGroup(store, json, "calendar_settings",
					CalendarSettingsKeys.calendarKeys);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	private int exportContactsSettings(PreferenceStore store, JSONObject json) {
		int res = -1;
		try {
			exportGroup(store, json, "contacts_settings",
					ContactsSettingsKeys.contactsKeys);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	private int exportTasksSettings(PreferenceStore store, JSONObject json) {
		int res = -1;
		try {
			exportGroup(store, json, "tasks_settings",
					TasksSettingsKeys.tasksKeys);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	private int exportNotesSettings(PreferenceStore store, JSONObject json) {
		int res = -1;
		try {
			exportGroup(store, json, "notes_settings",
					NotesSettingsKeys.notesKeys);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	private int exportGeneralSettings(PreferenceStore store, JSONObject json) {
		int res = -1;
		try {
			exportGroup(store, json, "general_settings",
					GeneralSettingsKeys.generalKeys);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Collects the profile id (fallback 2), the roaming flag, the polling interval (fallback 1800
	 * from SettingsDefaults), the weekday time slots and the custom mode; the roaming flag is
	 * written as 1 or 0 rather than as a boolean.
	 */
	private int exportProfileSettings(Context context, JSONObject json) {
		int res = -1;
		JSONObject profileJson = new JSONObject();
		int syncProfile = UiUtils.getSyncProfileId(
				context.getContentResolver(), 2);
		boolean profileInRoaming = MdmUtils.isProfileInRoaming(context);
		int global_interval = UiUtils.getPollingInterval(
				context.getContentResolver(),
				(Integer) SettingsDefaults.defaults.get("polling_interval"));
		ArrayList<ArrayList<ContentValues>> events = queryWeekdaySlots(context);

		int mode = readCustomOtherMode(context);
		String data;
		try {
			data = buildCustomTimeJson(events);
		} catch (JSONException e) {
			e.printStackTrace();
			data = (String) SettingsDefaults.defaults.get("custom_time_data");
		}
		try {
			profileJson.put("sync_profile_id", syncProfile);
			profileJson.put("enable_profile_in_roaming", profileInRoaming ? 1
					: 0);
			profileJson.put("polling_interval", global_interval);
			// Stored as a string holding indented JSON, not as a nested object, so a reader must
			// parse this value a second time.
			profileJson.put("custom_time_data", data);
			profileJson.put("PREF_CUSTOM_OTHER_MODE", mode);
			json.put("profile_settings", profileJson);
			res = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	private int readCustomOtherMode(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getInt("PREF_CUSTOM_OTHER_MODE", 0);
	}

	/**
	 * Produces an object keyed by SyncDayNames.names[i], each key holding that day's slots in
	 * begin order, and a day without rows becomes an empty array. For example, a single slot with
	 * begin 480, end 600 and sync_method 1 gives [{"begin":480,"end":600,"sync_method":1}].
	 * WeekDays.getDayCount() must be at most 7, the number of lists queryWeekdaySlots builds.
	 */
	private String buildCustomTimeJson(
			ArrayList<ArrayList<ContentValues>> events) throws JSONException {
		if (events == null) {
			return (String) SettingsDefaults.defaults.get("custom_time_data");
		} else {
			JSONObject days = new JSONObject();
			for (int i = 0; i < WeekDays.getDayCount(); ++i) {
				ArrayList<ContentValues> day = events.get(i);
				JSONArray a = new JSONArray();
				for (ContentValues event : day) {
					JSONObject timeObj = new JSONObject();
					timeObj.put("begin", event.get("begin"));
					timeObj.put("end", event.get("end"));
					timeObj.put("sync_method", event.get("sync_method"));
					a.put(timeObj);
				}
				days.put(SyncDayNames.names[i], a);
			}
			return days.toString(1);
		}

	}

	/**
	 * Groups rows with sync_profile_id 4 and sync_method 1 into seven lists indexed by
	 * weekday_index minus 1, so weekday_index must lie in 1..7; for example, weekday_index 3 lands
	 * in list 2. The query orders by sync_day_id, so each list is sorted by begin afterwards.
	 */
	private ArrayList<ArrayList<ContentValues>> queryWeekdaySlots(
			Context context) {
		Cursor cursor = context.getContentResolver().query(
				SyncViewColumns.contentUri, null,
				"sync_profile_id = 4 and sync_method=1", null,
				"sync_day_id ASC");
		ArrayList<ArrayList<ContentValues>> days = new ArrayList<ArrayList<ContentValues>>();
		for (int i = 0; i < 7; i++) {
			days.add(new ArrayList<ContentValues>());
		}
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						int day = cursor.getInt(cursor
								.getColumnIndexOrThrow("weekday_index"));
						values.put(
								"sync_day_id",
								cursor.getInt(cursor
										.getColumnIndexOrThrow("sync_day_id")));
						values.put(
								"begin",
								cursor.getInt(cursor
										.getColumnIndexOrThrow("begin")));
						values.put(
								"end",
								cursor.getInt(cursor
										.getColumnIndexOrThrow("end")));
						values.put(
								"sync_method",
								cursor.getInt(cursor
										.getColumnIndexOrThrow("sync_method")));

						 days.get(day-1).add(values);
					} while (cursor.moveToNext());

				}
			} finally {
				cursor.close();
			}
		}
		for (int i = 0; i < 7; i++) {
			sortByBegin(days.get(i));
		}
		return days;

	}

	private void sortByBegin(ArrayList<ContentValues> events) {
		Collections.sort(events, new EventBeginComparator(this));

	}

	/**
	 * Each key takes its stored value, or its SettingsDefaults entry when the key is absent or
	 * stored as null; the section replaces the placeholder only after every key has been added.
	 */
	private void exportGroup(PreferenceStore store, JSONObject json,
			String section_name, String[] keys) throws JSONException {
		JSONObject section = new JSONObject();
		for (String key : keys) {
			Object keyValue = store.getValue(key, null);
			if (keyValue != null) {
				section.put(key, keyValue);
			} else {
				section.put(key, SettingsDefaults.defaults.get(key));
			}
		}
		json.put(section_name, section);
	}

	/**
	 * Opens the preferences named by PreferenceStore.getPrefsName, the name PreferenceManager uses
	 * for default preferences, in private mode; every group export shares one store and therefore
	 * one getAll snapshot.
	 */
	private JSONObject exportAllSettings(Context context, JSONObject json) {
		SharedPreferences p = context.getSharedPreferences(
				PreferenceStore.getPrefsName(context),
				PreferenceStore.getPrefsMode());
		PreferenceStore store = new PreferenceStore(p);
		exportMailSettings(store, json);
		exportCalendarSettings(store, json);
		exportContactsSettings(store, json);
		exportTasksSettings(store, json);
		exportNotesSettings(store, json);
		exportGeneralSettings(store, json);
		exportProfileSettings(context, json);
		putSignature(context, json);

		return json;

	}

}
