package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Second e-mail address property of a contact.
 */
public final class Email2Address
    extends StringElement
    implements ContactCategory
{
    private Email2Address(String value) {
        super(value);
    }

    /**
     * Parse a Email2Address from a string.
     */
    public static Email2Address parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new Email2Address(value) : null;
    }

    /**
     * Parse a Email2Address from a node.
     */
    public static Email2Address parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for Email2Address.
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
        return "Email2Address";
    }
	

}
