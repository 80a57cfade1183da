/*
 * Holds the single contacts preference key exported into the contacts_settings section.
 */
package com.rentebex.mail.mdm.settingskey;

public class ContactsSettingsKeys {
	public static final String[] contactsKeys = new String[] { "file_as_key" };
}
