/*
 * Turns the integer text of an AllowHTMLEmail policy node into a boolean setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllowHTMLEmail extends BooleanProperty implements
		PolicySetting {

	private AllowHTMLEmail(boolean value) {
		super(value);
	}

	/**
	 * A nonzero integer gives true and "0" gives false; null returns null without a message, and
	 * non-integer text is logged to standard error before returning null.
	 */
	static AllowHTMLEmail parseString(String s) {
		if (s != null) {
			try {
				return new AllowHTMLEmail(Integer.parseInt(s) != 0);
			} catch (NumberFormatException e) {
				System.err.println("Invalid AllowHTMLEmail: " + s);
			}
		}

		return null;
	}

	/**
	 * A childless node passes the empty string, giving null.
	 */
	public static AllowHTMLEmail parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "AllowHTMLEmail";
	}
}
