/*
 * Wraps one string as the "FirstName" element of the contacts namespace, built by fromString or
 * parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class FirstName extends StringElement
    implements ContactCategory {

    private FirstName(String value) {
	super(value);
    }

    static public FirstName fromString(String value)
    {
	// A null string gives null.
	return (value != null ? new FirstName(value) : null);
    }

    static public FirstName parse(org.kxml2.kdom.Element node) {
	String value;
	int n = node.getChildCount();
	// With no children the value is an empty string. A non-text first child makes the cast throw
	// ClassCastException.
	value = (n > 0 ? (String) node.getChild(0) : "");
	return FirstName.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "FirstName"; }
}
