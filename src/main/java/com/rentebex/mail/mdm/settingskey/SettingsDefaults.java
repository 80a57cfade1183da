/*
 * Holds static maps, filled once when the class loads, that give a fallback value for every key
 * listed in the *SettingsKeys arrays, plus a renaming table for four mail notification keys.
 * SettingsExporter reads these defaults whenever a preference is absent or null, and for profile
 * values it cannot derive. Values keep the types the preferences use: list-style choices are
 * strings, switches are booleans, and counts and colors are ints.
 */
package com.rentebex.mail.mdm.settingskey;

import java.util.HashMap;

public class SettingsDefaults {
	public static HashMap accountKeyMap = new HashMap();
	public static HashMap defaults;

	static {
		// Maps each of the four exported mail notification keys to a different preference name.
		accountKeyMap.put("account_notify", "notify_new_mail");
		accountKeyMap.put("account_vibrate", "vibrate_new_mail");
		accountKeyMap.put("account_led", "led_new_mail");
		accountKeyMap.put("account_ringtone", "ringtone_uri");

		defaults = new HashMap();
		// Mail settings

		defaults.put("account_notify", true);
		defaults.put("account_ringtone",
				"content://settings/system/notification_sound");
		defaults.put("account_vibrate", true);
		defaults.put("account_led", true);
		defaults.put("date_limitation", "2");
		defaults.put("download_size", "5");
		defaults.put("always_bcc", false);
		defaults.put("ask_delete", true);
		defaults.put("viewer_scale", "100");
		defaults.put("delete_sync_on_server", false);
		defaults.put("read_sync_on_server", false);
		// A null default makes exportGroup's JSONObject.put remove the key, so the signature entry
		// comes only from SettingsExporter.putSignature.
		defaults.put("preference_signature_content", null);
		defaults.put("exclude_attachments", false);

		// Calendar settings

		defaults.put("preferences_hide_declined", false);
		defaults.put("preferences_sync_limit", "4");
		defaults.put("preferences_time_gap_type", "1");
		defaults.put("preferences_start_day", "1");
		defaults.put("preferences_alerts_type", "1");
		defaults.put("preferences_alerts_ringtone",
				"content://settings/system/notification_sound");
		defaults.put("preferences_alerts_vibrate", false);
		defaults.put("preferences_default_reminder", "5");

		// Contacts settings

		defaults.put("file_as_key", "0");

		// Tasks settings

		defaults.put("preference_tasks_sort", "1");
		defaults.put("tasks_preferences_alerts_type", "1");
		defaults.put("tasks_preferences_alerts_ringtone",
				"content://settings/system/notification_sound");
		defaults.put("tasks_preferences_alerts_vibrate", false);

		// Notes settings

		defaults.put("preference_notes_sort", "1");

		// General settings

		defaults.put("pref_category_enable_mail", true);
		defaults.put("pref_category_enable_calendar", true);
		defaults.put("pref_category_enable_contacts", true);
		defaults.put("pref_category_enable_tasks", true);
		defaults.put("pref_category_enable_notes", true);
		defaults.put("webview_background_color", -1);
		defaults.put("webview_text_color", -16777216);

		// Profile settings

		defaults.put("sync_profile_id", 2);
		defaults.put("enable_profile_in_roaming", true);
		// Equals 1800; exportProfileSettings casts this entry to Integer, so it must stay an int.
		defaults.put("polling_interval", 30 * 60);
		// Computed at class load; exportProfileSettings and buildCustomTimeJson cast this entry to
		// String, so the call must return a String.
		defaults.put("custom_time_data", DefaultProfileJson.buildSyncProfileJson());
		defaults.put("PREF_CUSTOM_OTHER_MODE", 0);
	}

}
