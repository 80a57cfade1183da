package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Office location property of a contact.
 */
public final class OfficeLocation
    extends StringElement
    implements ContactCategory
{
    private OfficeLocation(String value) {
        super(value);
    }

    /**
     * Parse a OfficeLocation from a string.
     */
    public static OfficeLocation parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new OfficeLocation(value) : null;
    }

    /**
     * Parse a OfficeLocation from a node.
     */
    public static OfficeLocation parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for OfficeLocation.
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
        return "OfficeLocation";
    }
	

}
