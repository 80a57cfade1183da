/*
 * Reads an AllowStorageCard policy element's text into a boolean setting, going from parse to
 * parseValue to the private constructor.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

public final class AllowStorageCard extends BooleanProperty implements PolicySetting {
    private AllowStorageCard(final boolean value) {
        super(value);
    }

    static AllowStorageCard parseValue(final String code) {
        AllowStorageCard result = null;
        if (code != null) {
            try {
                // Integer.parseInt runs first, so "-1" and "7" both give true while "0" gives
                // false. Text such as "yes" or "" throws; the exception is caught and logged, and
                // the result is null.
                result = new AllowStorageCard(Integer.parseInt(code) != 0);
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid AllowStorageCard: " + code);
            }
        }
        return result;
    }

    public static AllowStorageCard parse(final org.kxml2.kdom.Element node) {
        // A childless node yields "" and therefore null. A first child that is an element rather
        // than text throws ClassCastException from the cast.
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "AllowStorageCard";
    }
}
