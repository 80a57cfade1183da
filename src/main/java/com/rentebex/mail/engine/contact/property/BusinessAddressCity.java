package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Business address city of a contact.
 */
final public class BusinessAddressCity extends StringElement
    implements ContactCategory {

    private BusinessAddressCity(String value) {
        super(value);
    }

    static public BusinessAddressCity fromString(String s)
    {
        return (s != null ? new BusinessAddressCity(s) : null);
    }

    /**
     * An empty node produces an element holding an empty string; null only comes from null input.
     */
    static public BusinessAddressCity parse(org.kxml2.kdom.Element node) {
        String s1;
        BusinessAddressCity addresscity;
        int n = node.getChildCount();
        s1 = (n > 0 ? (String) node.getChild(0) : "");
        addresscity = BusinessAddressCity.fromString(s1);
        return addresscity;
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressCity"; }
}
