/*
 * Reads a RequireStorageCardEncryption policy element into a boolean setting. parse takes the
 * first child text, and parseValue compares the parsed integer with zero.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

public final class RequireStorageCardEncryption extends BooleanProperty implements PolicySetting {
    private RequireStorageCardEncryption(final boolean value) {
        super(value);
    }

    static RequireStorageCardEncryption parseValue(final String code) {
        RequireStorageCardEncryption result = null;
        if (code != null) {
            try {
                // Only the integer's comparison with zero matters, so "2" gives true and "0" gives
                // false. Empty or non-numeric text is logged to stderr and yields null, and null
                // input also yields null.
                result = new RequireStorageCardEncryption(Integer.parseInt(code) != 0);
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid RequireStorageCardEncryption: " + code);
            }
        }
        return result;
    }

    public static RequireStorageCardEncryption parse(final org.kxml2.kdom.Element node) {
        // An empty node passes "" and so gets null back. A nested element as the first child fails
        // the String cast with ClassCastException.
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "RequireStorageCardEncryption";
    }
}
