package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Department property of a contact.
 */
public final class Department
    extends StringElement
    implements ContactCategory
{
    private Department(String value) {
        super(value);
    }

    /**
     * Parse a Department from a string.
     */
    public static Department parse(String value) {
        // A null input gives null. An empty string still gives an instance.
        return (value != null) ? new Department(value) : null;
    }

    /**
     * Parse a Department from a node.
     */
    public static Department parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for Department.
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
        return "Department";
    }
	

}
