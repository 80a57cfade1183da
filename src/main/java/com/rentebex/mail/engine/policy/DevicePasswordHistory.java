/*
 * Holds the DevicePasswordHistory policy as an int read from an element's text, with no range
 * check on the number.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class DevicePasswordHistory extends IntegerProperty implements PolicySetting {
    private DevicePasswordHistory(final int value) {
        super(value);
    }

    static DevicePasswordHistory parseValue(final String code) {
        DevicePasswordHistory result = null;
        if (code != null) {
            try {
                // The parsed number is stored as written, so "5" gives 5 and "-2" gives -2. Text
                // Integer.parseInt rejects, such as "" from an empty node or "5.0", is logged and
                // returns null.
                result = new DevicePasswordHistory(Integer.parseInt(code));
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid DevicePasswordHistory: " + code);
            }
        }
        return result;
    }

    public static DevicePasswordHistory parse(final org.kxml2.kdom.Element node) {
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "DevicePasswordHistory";
    }
}
