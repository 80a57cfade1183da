package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Mobile telephone number property of a contact.
 */
public final class MobileTelephoneNumber
    extends StringElement
    implements ContactCategory
{
    private MobileTelephoneNumber(String value) {
        super(value);
    }

    /**
     * Parse a MobileTelephoneNumber from a string.
     */
    public static MobileTelephoneNumber parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new MobileTelephoneNumber(value) : null;
    }

    /**
     * Parse a MobileTelephoneNumber from a node.
     */
    public static MobileTelephoneNumber parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for MobileTelephoneNumber.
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
        return "MobileTelephoneNumber";
    }
	

}
