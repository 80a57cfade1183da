/*
 * Holds the text of an ApplicationName policy node as a string element in the provisionType
 * namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class ApplicationName extends StringElement implements
		PolicySetting {

	ApplicationName(String value) {
		super(value);
	}

	/**
	 * Always builds an element: a childless node gives one holding the empty string, not null.
	 */
	public static ApplicationName parse(org.kxml2.kdom.Element data) {
		return new ApplicationName(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "ApplicationName";
	}
}
