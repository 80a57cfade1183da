package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Web page property of a contact.
 */
public final class Webpage
    extends StringElement
    implements ContactCategory
{
    private Webpage(String value) {
        super(value);
    }

    /**
     * Parse a Webpage from a string.
     */
    public static Webpage parse(String value) {
        // A null input gives null. An empty string still gives an instance.
        return (value != null) ? new Webpage(value) : null;
    }

    /**
     * Parse a Webpage from a node.
     */
    public static Webpage parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for Webpage.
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
        return "Webpage";
    }
	

}
