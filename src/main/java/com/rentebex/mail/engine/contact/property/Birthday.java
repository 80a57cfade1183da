/*
 * Holds the contact "Birthday" element in the contacts namespace, passing its raw text to the
 * DateProperty constructor.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

final public class Birthday
    extends DateProperty
    implements ContactCategory {
    private Birthday(String value) {
	super(value);
    }

    static public Birthday fromString(String value)
    {
	// A null value gives null rather than an element.
	return (value != null ? new Birthday(value) : null);
    }

    static public Birthday parse(org.kxml2.kdom.Element node) {
	String value;
	// A childless node yields an empty string rather than null. A non-text first child makes the
	// cast throw ClassCastException.
	value = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
	return Birthday.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "Birthday"; }
}
