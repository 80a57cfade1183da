package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Anniversary date property of a contact.
 */
public final class Anniversary extends DateProperty
implements ContactCategory
{
    private Anniversary(String value) {
        super(value);
    }

    /**
     * Parse a Anniversary from a string.
     */
    public static Anniversary parse(String value) {
        // A null input gives null. An empty string is passed on to the date parent as it is.
        return (value != null) ? new Anniversary(value) : null;
    }

    /**
     * Parse a Anniversary from a node.
     */
    public static Anniversary parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for Anniversary.
     */
    @Override
    protected Namespace getKey() {
        // Unlike the other properties here, this override is protected, not public.
        return ContactCategory.defaultCategory;
    }

    /**
     * Get the property name.
     */
    @Override
    protected String getPropertyName() {
        return "Anniversary";
    }
	

}
