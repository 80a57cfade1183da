/*
 * Reads an AllowWiFi policy element into a boolean setting. A zero integer gives false, any
 * nonzero integer gives true, and anything unparseable gives null.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

public final class AllowWiFi extends BooleanProperty implements PolicySetting {
    private AllowWiFi(final boolean value) {
        super(value);
    }

    static AllowWiFi parseValue(final String code) {
        AllowWiFi result = null;
        if (code != null) {
            try {
                // The comparison with zero is the only rule, so "3" and "-1" are both true. Empty
                // or non-numeric text is caught, logged to stderr, and leaves result null.
                result = new AllowWiFi(Integer.parseInt(code) != 0);
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid AllowWiFi: " + code);
            }
        }
        return result;
    }

    public static AllowWiFi parse(final org.kxml2.kdom.Element node) {
        // The first child must be text; an element there fails the String cast with
        // ClassCastException.
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "AllowWiFi";
    }
}
