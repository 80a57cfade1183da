/*
 * Holds the integer "Part" element of the SyncElement namespace, built directly from an int or
 * parsed from a node's text.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

final public class Part extends IntegerProperty
    implements SyncElement {
    public Part(int value) {
        super(value);
    }

    private static Part parsePart(String value)
    {
        // For example, "3" gives Part(3). A null string yields null, and so do empty text from a
        // childless node or a non-numeric value, which also print a message to standard error
        // after parseInt fails.
        if(value != null) {
            try {
                int i = Integer.parseInt(value);
                return new Part(i);
            } catch(NumberFormatException e) {
                System.err.println("Invalid Part: " + value);
            }
        }
        return null;
    }

    public static Part parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        value = (n > 0 ? (String) node.getChild(0) : "");
        return Part.parsePart(value);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Part";
    }
}
