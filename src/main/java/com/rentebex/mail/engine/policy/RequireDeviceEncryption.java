/*
 * Reads a RequireDeviceEncryption policy element into a boolean setting. "0" gives false, any
 * other integer gives true, and the constructor is private so parse or parseValue must be used.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

public final class RequireDeviceEncryption extends BooleanProperty implements PolicySetting {
    private RequireDeviceEncryption(final boolean value) {
        super(value);
    }

    static RequireDeviceEncryption parseValue(final String code) {
        RequireDeviceEncryption result = null;
        if (code != null) {
            try {
                // For example, "1" and "-4" both give true. Empty text from a childless node, or
                // words such as "on", throw NumberFormatException, which is caught and logged, and
                // the method returns null.
                result = new RequireDeviceEncryption(Integer.parseInt(code) != 0);
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid RequireDeviceEncryption: " + code);
            }
        }
        return result;
    }

    public static RequireDeviceEncryption parse(final org.kxml2.kdom.Element node) {
        // A node whose first child is an element instead of text throws ClassCastException before
        // parseValue runs.
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "RequireDeviceEncryption";
    }
}
