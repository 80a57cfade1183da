/*
 * Wraps one string as the "LastName" element of the contacts namespace, built by fromString or
 * parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class LastName extends StringElement
    implements ContactCategory {

    private LastName(String value) { super(value); }

    static public LastName fromString(String value)
    {
        // A null string gives null, not an element.
        return (value != null ? new LastName(value) : null);
    }
    static public LastName parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // With no children the value is an empty string. A non-text first child makes the cast
        // throw ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return LastName.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "LastName"; }
}
