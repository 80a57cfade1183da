/*
 * App-wide preference keys, module toggles and web view colors, written to the general_settings
 * section by SettingsExporter.
 */
package com.rentebex.mail.mdm.settingskey;

public class GeneralSettingsKeys {
	public static final String[] generalKeys = new String[] {
			"pref_category_enable_mail", "pref_category_enable_calendar",
			"pref_category_enable_contacts", "pref_category_enable_tasks",
			"pref_category_enable_notes", "webview_background_color",
			"webview_text_color" };
}
