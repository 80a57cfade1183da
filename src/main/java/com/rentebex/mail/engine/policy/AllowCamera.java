/*
 * Turns the text of an AllowCamera policy element into a boolean setting. parse reads the
 * element's first child as text and passes it to parseValue, where "0" means false and any other
 * integer means true.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

public final class AllowCamera extends BooleanProperty implements PolicySetting {
    private AllowCamera(final boolean value) {
        super(value);
    }

    static AllowCamera parseValue(final String code) {
        AllowCamera result = null;
        // Null input gives null. Text that Integer.parseInt rejects is logged to stderr and also
        // gives null. That includes the empty string from a childless node. For example, "2" gives
        // true.
        if (code != null) {
            try {
                result = new AllowCamera(Integer.parseInt(code) != 0);
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid AllowCamera: " + code);
            }
        }
        return result;
    }

    public static AllowCamera parse(final org.kxml2.kdom.Element node) {
        // The first child is cast to String, so a node whose first child is a nested element
        // throws ClassCastException here.
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "AllowCamera";
    }
}
