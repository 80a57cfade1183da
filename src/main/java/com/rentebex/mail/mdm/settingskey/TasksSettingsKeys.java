/*
 * Task sort and task alert preference keys exported into the tasks_settings section.
 */
package com.rentebex.mail.mdm.settingskey;

public class TasksSettingsKeys {
	public static final String[] tasksKeys = new String[] {
			"preference_tasks_sort", "tasks_preferences_alerts_type",
			"tasks_preferences_alerts_ringtone",
			"tasks_preferences_alerts_vibrate" };
}
