package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Business address country of a contact.
 */
final public class BusinessAddressCountry extends StringElement
    implements ContactCategory {

    private BusinessAddressCountry(String value) { super(value); }

    static public BusinessAddressCountry fromString(String s)
    {
        return (s != null ? new BusinessAddressCountry(s) : null);
    }

    /**
     * An empty node gives an element holding the empty string, not null.
     */
    static public BusinessAddressCountry parse(org.kxml2.kdom.Element node) {
        String s1;
        BusinessAddressCountry addresscountry;
        int n = node.getChildCount();
        s1 = (n > 0 ? (String) node.getChild(0) : "");
        addresscountry = BusinessAddressCountry.fromString(s1);
        return addresscountry;
    }
    
    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressCountry"; }
}
