/*
 * Turns the integer text of an AllowSimpleDevicePassword policy node into a boolean setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllowSimpleDevicePassword extends BooleanProperty implements
        PolicySetting {

    private AllowSimpleDevicePassword(boolean value) {
        super(value);
    }

    /**
     * Integer.parseInt decides validity: "0" gives false, and any other integer, such as "1" or
     * "3", gives true; null returns null without logging, and non-integer text is logged to
     * standard error and also gives null.
     */
    static AllowSimpleDevicePassword parseString(String s) {
        if (s != null) {
            try {
                return new AllowSimpleDevicePassword(Integer.parseInt(s) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllowSimpleDevicePassword: " + s);
            }
        }

        return null;
    }

    /**
     * A node with no children passes the empty string, which fails to parse and gives null.
     */
    public static AllowSimpleDevicePassword parse(org.kxml2.kdom.Element data) {
        return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
    }

    @Override
    public Namespace getType() {
        return provisionType;
    }

    @Override
    public String getName() {
        return "AllowSimpleDevicePassword";
    }
}
