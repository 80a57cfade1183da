/*
 * Holds an integer Limit value parsed from text. It returns null for text that is absent or not a
 * valid integer.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class Limit extends IntegerProperty implements SyncElement {
    private Limit(int value) {
        super(value);
    }

    /**
     * Example: "25" gives a Limit of 25. Both "abc" and "" make parseInt throw
     * NumberFormatException, which is logged and gives null.
     */
    public static Limit fromString(String value) {
        if (value != null) {
            try {
                return new Limit(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid Limit: " + value);
            }
        }
        return null;
    }

    /**
     * An element with no children passes "" to fromString and therefore yields null, not zero.
     */
    public static Limit parse(Element node) {
        return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Limit";
    }
}
