/*
 * Turns the integer text of a PasswordRecoveryEnabled policy node into a boolean setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class PasswordRecoveryEnabled extends BooleanProperty implements
		PolicySetting {

	private PasswordRecoveryEnabled(boolean value) {
		super(value);
	}

	/**
	 * "0" gives false and any other integer gives true; null returns null without logging, and
	 * text that is not an integer is logged to standard error and gives null.
	 */
	static PasswordRecoveryEnabled parseString(String s) {
		if (s != null) {
			try {
				return new PasswordRecoveryEnabled(Integer.parseInt(s) != 0);
			} catch (NumberFormatException e) {
				System.err.println("Invalid PasswordRecoveryEnabled: " + s);
			}
		}

		return null;
	}

	/**
	 * A childless node passes the empty string, giving null.
	 */
	public static PasswordRecoveryEnabled parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "PasswordRecoveryEnabled";
	}
}
