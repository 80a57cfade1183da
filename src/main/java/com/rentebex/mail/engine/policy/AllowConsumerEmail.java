/*
 * Turns the integer text of an AllowConsumerEmail policy node into a boolean setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllowConsumerEmail extends BooleanProperty implements
		PolicySetting {

	private AllowConsumerEmail(boolean value) {
		super(value);
	}

	/**
	 * Any nonzero integer counts as true, so "1" and "2" both give true and "0" gives false; null
	 * returns null without logging, while non-integer text is logged and also gives null.
	 */
	static AllowConsumerEmail parseString(String s) {
		if (s != null) {
			try {
				return new AllowConsumerEmail(Integer.parseInt(s) != 0);
			} catch (NumberFormatException e) {
				System.err.println("Invalid AllowConsumerEmail: " + s);
			}
		}

		return null;
	}

	/**
	 * A childless node passes the empty string, which fails to parse, so the result is null.
	 */
	public static AllowConsumerEmail parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "AllowConsumerEmail";
	}
	
}
