/*
 * Reads the integer value of a DevicePasswordExpiration node into an integer setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class DevicePasswordExpiration extends IntegerProperty implements
		PolicySetting {

	private DevicePasswordExpiration(int value) {
		super(value);
	}

	/**
	 * Keeps the parsed number with no range check, so "-3" gives -3; null returns null, and
	 * non-integer or out-of-range text such as "3000000000" is logged and gives null.
	 */
	static DevicePasswordExpiration parseString(String s) {
		if (s != null) {
			try {
				return new DevicePasswordExpiration(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				System.err.println("Invalid DevicePasswordExpiration: " + s);
			}
		}

		return null;
	}

	/**
	 * A childless node passes "0" instead of the empty string, so it gives a setting of 0 rather
	 * than null.
	 */
	public static DevicePasswordExpiration parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "0");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "DevicePasswordExpiration";
	}
}
