/*
 * Turns the integer text of a RequireSignedSMIMEMessages policy node into a boolean setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RequireSignedSMIMEMessages extends BooleanProperty implements
		PolicySetting {

	private RequireSignedSMIMEMessages(boolean value) {
		super(value);
	}

	/**
	 * "0" gives false and any other integer, such as "1", gives true; null returns null without a
	 * message, and non-integer text is logged to standard error and gives null.
	 */
	static RequireSignedSMIMEMessages parseString(String s) {
		if (s != null) {
			try {
				return new RequireSignedSMIMEMessages(Integer.parseInt(s) != 0);
			} catch (NumberFormatException e) {
				System.err
						.println("Invalid RequireSignedSMIMEMessages: " + s);
			}
		}

		return null;
	}

	/**
	 * A childless node passes the empty string, giving null.
	 */
	public static RequireSignedSMIMEMessages parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "RequireSignedSMIMEMessages";
	}
}
