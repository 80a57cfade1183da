/*
 * Wraps one string as the "BusinessAddressPostalCode" element of the contacts namespace, made by
 * fromString or read from a kDOM node by parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class BusinessAddressPostalCode extends StringElement
    implements ContactCategory {

    private BusinessAddressPostalCode(String value) {
        super(value);
    }

    static public BusinessAddressPostalCode fromString(String value)
    {
        // Null input returns null, so no element is made for a missing value.
        return (value != null ? new BusinessAddressPostalCode(value) : null);
    }

    static public BusinessAddressPostalCode parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // A childless node becomes an empty string, not null. The first child must be text, or the
        // String cast throws ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return BusinessAddressPostalCode.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressPostalCode"; }
}
