/*
 * Wraps one string as the "YomiCompanyName" element of the contacts namespace, built by fromString
 * or parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class YomiCompanyName extends StringElement
    implements ContactCategory {

    private YomiCompanyName(String value) {
	super(value);
    }

    static public YomiCompanyName fromString(String value)
    {
	// A null string gives null, not an element.
	return (value != null ? new YomiCompanyName(value) : null);
    }
    static public YomiCompanyName parse(org.kxml2.kdom.Element node) {
	String value;
	int n = node.getChildCount();
	// With no children the value is an empty string. A non-text first child makes the cast throw
	// ClassCastException.
	value = (n > 0 ? (String) node.getChild(0) : "");
	return YomiCompanyName.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "YomiCompanyName"; }
}
