/*
 * Wraps one string as the "BusinessAddressState" element of the contacts namespace, made by
 * fromString or read from a kDOM node by parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class BusinessAddressState extends StringElement
    implements ContactCategory {

    private BusinessAddressState(String value) {
        super(value);
    }

    static public BusinessAddressState fromString(String value)
    {
        // Null input returns null, so no element is made for a missing value.
        return (value != null ? new BusinessAddressState(value) : null);
    }

    static public BusinessAddressState parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // A childless node becomes an empty string, not null. The first child must be text, or the
        // String cast throws ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return BusinessAddressState.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BusinessAddressState"; }
}
