/*
 * Wraps one string as the "Suffix" element of the contacts namespace, built by fromString or
 * parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class Suffix extends StringElement
    implements ContactCategory {

    private Suffix(String value) {
        super(value);
    }

    static public Suffix fromString(String value)
    {
        // A null string gives null, not an element.
        return (value != null ? new Suffix(value) : null);
    }

    static public Suffix parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // With no children the value is an empty string. A non-text first child makes the cast
        // throw ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return Suffix.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "Suffix"; }
}
