package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Radio telephone number property of a contact.
 */
public final class RadioTelephoneNumber
    extends StringElement
    implements ContactCategory
{
    private RadioTelephoneNumber(String value) {
        super(value);
    }

    /**
     * Parse a RadioTelephoneNumber from a string.
     */
    public static RadioTelephoneNumber parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new RadioTelephoneNumber(value) : null;
    }

    /**
     * Parse a RadioTelephoneNumber from a node.
     */
    public static RadioTelephoneNumber parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for RadioTelephoneNumber.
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
        return "RadioTelephoneNumber";
    }
	

}
