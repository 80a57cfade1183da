package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Pager number property of a contact.
 */
public final class PagerNumber
    extends StringElement
    implements ContactCategory
{
    private PagerNumber(String value) {
        super(value);
    }

    /**
     * Parse a PagerNumber from a string.
     */
    public static PagerNumber parse(String value) {
        // A null input gives null. An empty string still gives an instance.
        return (value != null) ? new PagerNumber(value) : null;
    }

    /**
     * Parse a PagerNumber from a node.
     */
    public static PagerNumber parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for PagerNumber.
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
        return "PagerNumber";
    }
	

}
