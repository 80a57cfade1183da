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

    static public CompanyName fromString(String s)
    {
        return (s != null ? new CompanyName(s) : null);
    }

    /**
     * An empty node yields an empty-string element; null only comes from null input to fromString.
     */
    static public CompanyName parse(org.kxml2.kdom.Element node) {
        String s1;
        CompanyName companyname;
        int n = node.getChildCount();
        s1 = (n > 0 ? (String) node.getChild(0) : "");
        companyname = CompanyName.fromString(s1);
        return companyname;
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "CompanyName"; }
}
