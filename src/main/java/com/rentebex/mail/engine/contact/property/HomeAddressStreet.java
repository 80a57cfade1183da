package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Home address street property of a contact.
 */
public final class HomeAddressStreet
    extends StringElement
    implements ContactCategory
{
    private HomeAddressStreet(String value) {
        super(value);
    }

    /**
     * Parse a HomeAddressStreet from a string.
     */
    public static HomeAddressStreet parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new HomeAddressStreet(value) : null;
    }

    /**
     * Parse a HomeAddressStreet from a node.
     */
    public static HomeAddressStreet parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for HomeAddressStreet.
     */
    @Override
    public Namespace getKey() {
        // Every contact property here reports the same default namespace.
        return ContactCategory.defaultCategory;
    }

    /**
     * Get the property name.
     */
    @Override
    public String getPropertyName() {
        return "HomeAddressStreet";
    }
	

}
