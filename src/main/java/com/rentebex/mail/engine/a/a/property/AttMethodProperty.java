/*
 * Integer AttMethod property for an attachment. It is read from an XML element's first child text
 * and written under the shared namespace from PropertyDefaults.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * How an attachment is attached: 1 a normal file, 5 an embedded message, 6 an OLE object.
 */
public final class AttMethodProperty extends IntegerProperty implements PropertyDefaults {

    private AttMethodProperty(int value) {
        super(value);
    }

    /**
     * Text other than a number is logged and gives null.
     */
    public static AttMethodProperty fromNode(org.kxml2.kdom.Element node) {
        // An element with no children gives empty text, which fails to parse, so fromNode returns
        // null.
        String text = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        try {
            // parseInt does not trim, so text such as " 1" is rejected as well.
            return new AttMethodProperty(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            System.err.println("Invalid AttMethod: " + text);
            return null;
        }
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "AttMethod";
    }
}
