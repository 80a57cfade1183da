/*
 * Maps the integer status of a settings node to SUCCESS for 1 or FAILURE for 2, and names the node
 * Status in the provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class SettingsStatus extends EnumProperty implements
		PolicySetting {

	public static final SettingsStatus SUCCESS = new SettingsStatus(1,
			"Success");
	public static final SettingsStatus FAILURE = new SettingsStatus(2,
			"Failure");

	private SettingsStatus(int value, String description) {
		super(value, description);
	}

	/**
	 * Codes other than 1 and 2 are logged and wrapped in a new instance carrying the code, so 5
	 * becomes value 5 with the description "Global error status."; the result is never null.
	 */
	private static SettingsStatus fromValue(int value) {
		SettingsStatus result;

		switch (value) {
		case 1:
			result = SUCCESS;
			break;

		case 2:
			result = FAILURE;
			break;

		default:
			System.err.println("Unknown Status: " + value);
			result = new SettingsStatus(value, "Global error status.");
			break;
		}
		return result;
	}

	/**
	 * Private, so only parse reaches it; text that is not an integer, including the empty string
	 * from a childless node, throws NumberFormatException.
	 */
	private static SettingsStatus parseString(String s) {
		return fromValue(Integer.parseInt(s));
	}

	public static SettingsStatus parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "Status";
	}
}
