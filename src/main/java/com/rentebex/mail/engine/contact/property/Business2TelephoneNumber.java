/*
 * Wraps one string as the "Business2TelephoneNumber" element of the contacts namespace, built by
 * fromString or parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class Business2TelephoneNumber extends StringElement
    implements ContactCategory {

    private Business2TelephoneNumber(String value) {
	super(value);
    }

    static public Business2TelephoneNumber fromString(String value)
    {
	// A null value gives a null result rather than an element.
	return (value != null ? new Business2TelephoneNumber(value) : null);
    }
    static public Business2TelephoneNumber parse(org.kxml2.kdom.Element node) {
	String value;
	int n = node.getChildCount();
	// No children means an empty-string value. A first child that is not text throws
	// ClassCastException at the cast.
	value = (n > 0 ? (String) node.getChild(0) : "");
	return Business2TelephoneNumber.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "Business2TelephoneNumber"; }
}
