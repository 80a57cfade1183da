/*
 * Pairs a settings file with the name its list row shows.
 */
package com.rentebex.mail.mdm.settingskey;

import java.io.File;

public class SettingsFileEntry {
	public String displayName = "";
	public File file = null;
}
