/*
 * Wraps one string as the "Email1Address" element of the contacts namespace, built by fromString
 * or parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class Email1Address extends StringElement
    implements ContactCategory {

    private Email1Address(String value) {
        super(value);
    }

    static public Email1Address fromString(String value)
    {
        // A null string gives null, not an element.
        return (value != null ? new Email1Address(value) : null);
    }

    static public Email1Address parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // With no children the value is an empty string. A non-text first child makes the cast
        // throw ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return Email1Address.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "Email1Address"; }
}
