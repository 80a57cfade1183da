/*
 * Wraps one string as the "BusinessAddressStreet" element of the contacts namespace, made by
 * fromString or read from a kDOM node by parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class BusinessAddressStreet extends StringElement
    implements ContactCategory {

    private BusinessAddressStreet(String value) {
        super(value);
    }

    static public BusinessAddressStreet fromString(String value)
    {
        // Null input returns null, so no element is made for a missing value.
        return (value != null ? new BusinessAddressStreet(value) : null);
    }

    static public BusinessAddressStreet parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // A childless node becomes an empty string, not null. The first child must be text, or the
        // String cast throws ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return BusinessAddressStreet.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressStreet"; }
}
