package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Company name of a contact.
 */
final public class CompanyName extends StringElement
    implements ContactCategory {

    private CompanyName(String value) {
        super(value);
    }

    static public CompanyName fromString(String value)
    {
        return (value != null ? new CompanyName(value) : null);
    }

    /**
     * An empty node yields an empty-string element; null only comes from null input to fromString.
     */
    static public CompanyName parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        value = (n > 0 ? (String) node.getChild(0) : "");
        return CompanyName.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "CompanyName"; }
}
