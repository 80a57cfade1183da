/*
 * Wraps one string as the "Home2TelephoneNumber" element of the contacts namespace, built by
 * fromString or parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class Home2TelephoneNumber extends StringElement
    implements ContactCategory {

    private Home2TelephoneNumber(String value) {
	super(value);
    }

    static public Home2TelephoneNumber fromString(String value)
    {
	// A null string gives null, not an element.
	return (value != null ? new Home2TelephoneNumber(value) : null);
    }
    static public Home2TelephoneNumber parse(org.kxml2.kdom.Element node) {
	String value;
	int n = node.getChildCount();
	// With no children the value is an empty string. A non-text first child makes the cast throw
	// ClassCastException.
	value = (n > 0 ? (String) node.getChild(0) : "");
	return Home2TelephoneNumber.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "Home2TelephoneNumber"; }
}
