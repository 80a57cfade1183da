package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Contact birthday; the text is handed to the date base class as it is.
 */
final public class Birthday
    extends DateProperty
    implements ContactCategory {
    private Birthday(String value) {
	super(value);
    }

    static public Birthday fromString(String s)
    {
	return (s != null ? new Birthday(s) : null);
    }

    /**
     * An empty node passes an empty string to the date base class rather than returning null.
     */
    static public Birthday parse(org.kxml2.kdom.Element node) {
	String s1;
	s1 = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
	return Birthday.fromString(s1);
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "Birthday"; }
}
