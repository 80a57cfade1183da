package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Contact last name as a string element.
 */
final public class LastName extends StringElement
    implements ContactCategory {

    private LastName(String value) { super(value); }

    static public LastName fromString(String s)
    {
        return (s != null ? new LastName(s) : null);
    }
    /**
     * A node with no content yields an empty string, not null, so an element is still created.
     */
    static public LastName parse(org.kxml2.kdom.Element node) {
        String s1;
        LastName lastname;
        int n = node.getChildCount();
        s1 = (n > 0 ? (String) node.getChild(0) : "");
        lastname = LastName.fromString(s1);
        return lastname;
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "LastName"; }
}
