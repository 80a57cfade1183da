/*
 * Wraps one string as the "BusinessAddressCity" element of the contacts namespace, made by
 * fromString or read from a kDOM node by parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class BusinessAddressCity extends StringElement
    implements ContactCategory {

    private BusinessAddressCity(String value) {
        super(value);
    }

    static public BusinessAddressCity fromString(String value)
    {
        // Null input returns null, so no element is made for a missing value.
        return (value != null ? new BusinessAddressCity(value) : null);
    }

    static public BusinessAddressCity parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // A childless node becomes an empty string, not null. The first child must be text, or the
        // String cast throws ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return BusinessAddressCity.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressCity"; }
}
