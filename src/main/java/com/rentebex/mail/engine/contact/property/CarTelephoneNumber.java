package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Car telephone number property of a contact.
 */
public final class CarTelephoneNumber
    extends StringElement
    implements ContactCategory
{
    private CarTelephoneNumber(String value) {
        super(value);
    }

    /**
     * Parse a CarTelephoneNumber from a string.
     */
    public static CarTelephoneNumber parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new CarTelephoneNumber(value) : null;
    }

    /**
     * Parse a CarTelephoneNumber from a node.
     */
    public static CarTelephoneNumber parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for CarTelephoneNumber.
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
        return "CarTelephoneNumber";
    }
	

}
