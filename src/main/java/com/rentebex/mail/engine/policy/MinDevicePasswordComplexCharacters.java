/*
 * Reads the integer value of a MinDevicePasswordComplexCharacters node into an integer setting in
 * the provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MinDevicePasswordComplexCharacters extends IntegerProperty
		implements PolicySetting {

	MinDevicePasswordComplexCharacters(int value) {
		super(value);
	}

	/**
	 * Private, so only parse reaches it; the parsed number is kept as given, so "3" gives 3; null
	 * returns null silently, and non-integer text is logged to standard error and gives null.
	 */
	private static MinDevicePasswordComplexCharacters parseString(String s) {
		if (s != null) {
			try {
				return new MinDevicePasswordComplexCharacters(
						Integer.parseInt(s));
			} catch (NumberFormatException e) {
				System.err.println("Invalid MinDevicePasswordComplexCharacters: "
						+ s);
			}
		}

		return null;
	}

	/**
	 * A childless node passes the empty string, which is logged and gives null.
	 */
	public static MinDevicePasswordComplexCharacters parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "MinDevicePasswordComplexCharacters";
	}

}
