package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Assistant telephone number property of a contact.
 */
public final class AssistantTelephoneNumber
    extends StringElement
    implements ContactCategory
{
    private AssistantTelephoneNumber(String value) {
        super(value);
    }

    /**
     * Parse a AssistantTelephoneNumber from a string.
     */
    public static AssistantTelephoneNumber parse(String value) {
        // A null input gives null, so callers can skip an absent property. An empty string still
        // gives an instance.
        return (value != null) ? new AssistantTelephoneNumber(value) : null;
    }

    /**
     * Parse a AssistantTelephoneNumber from a node.
     */
    public static AssistantTelephoneNumber parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for AssistantTelephoneNumber.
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
        return "AssistantTelephoneNumber";
    }
	

}
