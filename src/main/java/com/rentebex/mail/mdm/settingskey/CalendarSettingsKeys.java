/*
 * Names of the calendar preferences that SettingsExporter copies into the calendar_settings
 * section, each with a default in SettingsDefaults.
 */
package com.rentebex.mail.mdm.settingskey;

public class CalendarSettingsKeys {
	public static final String[] calendarKeys = new String[] {
			"preferences_hide_declined", "preferences_sync_limit",
			"preferences_time_gap_type", "preferences_start_day",
			"preferences_alerts_type", "preferences_alerts_ringtone",
			"preferences_alerts_vibrate", "preferences_default_reminder" };

}
