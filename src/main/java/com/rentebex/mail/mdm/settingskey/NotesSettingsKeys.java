/*
 * Holds the single notes sort preference key exported into notes_settings by SettingsExporter.
 */
package com.rentebex.mail.mdm.settingskey;

public class NotesSettingsKeys {
	public static final String[] notesKeys = new String[] { "preference_notes_sort" };
}
