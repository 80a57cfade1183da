/*
 * Reads the MaxEmailAgeFilter policy as an int from an element's text. The constructor is
 * package-private, so classes in this package can also build one directly.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxEmailAgeFilter extends IntegerProperty implements PolicySetting {
    MaxEmailAgeFilter(final int value) {
        super(value);
    }

    private static MaxEmailAgeFilter parseValue(final String code) {
        MaxEmailAgeFilter maxEmailAgeFilter = null;
        if (code != null) {
            try {
                // Any int Integer.parseInt accepts is stored with no range check. An empty node
                // passes "", which fails to parse, is logged, and gives null.
                maxEmailAgeFilter = new MaxEmailAgeFilter(Integer.parseInt(code));
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid MaxEmailAgeFilter: " + code);
            }
        }
        return maxEmailAgeFilter;
    }

    public static MaxEmailAgeFilter parse(final org.kxml2.kdom.Element node) {
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "MaxEmailAgeFilter";
    }
}
