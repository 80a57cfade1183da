/*
 * Builds a default sync schedule as JSON text, with one key for each name in SyncDayNames.names
 * and an array as each value; any JSONException ends the build with an empty string.
 */
package com.rentebex.mail.mdm.settingskey;

import com.rentebex.mail.mdm.SyncDayNames;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultProfileJson {
	public static final String[] profileKeys = new String[]{ "sync_profile_id",
			"enable_profile_in_roaming", "polling_interval", "custom_time_data"
					,"PREF_CUSTOM_OTHER_MODE"
			};

	public static String buildSyncProfileJson() {
		JSONObject days = new JSONObject();
		// Seeding every name with an empty array first keeps the names at positions 0 and 6 in the
		// output even though the second loop skips them.
		for (int i =0;i < SyncDayNames.names.length;++i) {
			 String day = SyncDayNames.names[i];
			try {
				days.put(day, new JSONArray());
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
		// one array per working day name, holding its time slot
		for (int i = 0; i < SyncDayNames.names.length; ++i) {
			String day = SyncDayNames.names[i];
			JSONArray a = new JSONArray();
			JSONObject timeObj = new JSONObject();
			switch (i) {
			case 0:
			case 6:
				// Leaves the empty array from the first pass.
				continue;
			default: {
				try {
					// Minutes since midnight, so the slot runs from 540 to 1020.
					timeObj.put("begin", 9 * 60);
					timeObj.put("end", 17 * 60);
					timeObj.put("sync_method", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			}
			a.put(timeObj);
			try {
				days.put(day, a);
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
		try {
			// Indents nested values by one space per level.
			return days.toString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
