/*
 * Reads the integer value of a MaxInactivityTimeDeviceLock node into an integer setting in the
 * provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxInactivityTimeDeviceLock extends IntegerProperty implements
        PolicySetting {

    MaxInactivityTimeDeviceLock(int value) {
        super(value);
    }

    /**
     * Private, so only parse calls it; the number is stored with no range check, so "900" gives
     * 900; null returns null without a message, and text Integer.parseInt rejects, including
     * values beyond int range, is logged and gives null.
     */
    private static MaxInactivityTimeDeviceLock parseString(String s) {
        if (s != null) {
            try {
                return new MaxInactivityTimeDeviceLock(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                System.err.println("Invalid MaxInactivityTimeDeviceLock: " + s);
            }
        }

        return null;
    }

    /**
     * A childless node passes the empty string, which is logged and gives null.
     */
    public static MaxInactivityTimeDeviceLock parse(org.kxml2.kdom.Element data) {
        return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
    }

    @Override
    public Namespace getType() {
        return provisionType;
    }

    @Override
    public String getName() {
        return "MaxInactivityTimeDeviceLock";
    }

}
