/*
 * Wraps the AllowSMIMESoftCerts policy value as a boolean setting parsed from an element's text,
 * where "0" means false and any other integer means true.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

public final class AllowSmimeSoftCerts extends BooleanProperty implements PolicySetting {
    private AllowSmimeSoftCerts(final boolean value) {
        super(value);
    }

    static AllowSmimeSoftCerts parseValue(final String code) {
        AllowSmimeSoftCerts result = null;
        // Null input gives null. Text that is not an integer is logged to stderr and also gives
        // null. That includes the empty string a childless node passes in.
        if (code != null) {
            try {
                result = new AllowSmimeSoftCerts(Integer.parseInt(code) != 0);
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid AllowSMIMESoftCerts: " + code);
            }
        }
        return result;
    }

    public static AllowSmimeSoftCerts parse(final org.kxml2.kdom.Element node) {
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        // The name is spelled with SMIME in capitals, unlike the class name.
        return "AllowSMIMESoftCerts";
    }
}
