package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Business postal code, kept as text so that leading zeros and letters survive.
 */
final public class BusinessAddressPostalCode extends StringElement
    implements ContactCategory {

    private BusinessAddressPostalCode(String value) {
        super(value);
    }

    static public BusinessAddressPostalCode fromString(String s)
    {
        return (s != null ? new BusinessAddressPostalCode(s) : null);
    }

    /**
     * An empty node gives an element holding an empty string.
     */
    static public BusinessAddressPostalCode parse(org.kxml2.kdom.Element node) {
        String s1;
        BusinessAddressPostalCode addresspostalcode;
        int n = node.getChildCount();
        s1 = (n > 0 ? (String) node.getChild(0) : "");
        addresspostalcode = BusinessAddressPostalCode.fromString(s1);
        return addresspostalcode;
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressPostalCode"; }
}
