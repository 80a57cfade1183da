package com.rentebex.mail.engine.activesync;

/**
 * Final class holding one shared static setting, not an instance type.
 */
public final class SyncSettings {

	/**
	 * The <strong>prefix</strong> setting, empty by default.
	 */
	public static String prefix = "";

}
