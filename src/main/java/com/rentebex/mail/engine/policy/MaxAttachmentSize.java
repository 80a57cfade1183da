/*
 * Reads the MaxAttachmentSize policy as an int from an element's text. parseValue and the
 * constructor are private, so parse is the only way in from outside.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxAttachmentSize extends IntegerProperty implements PolicySetting {
    private MaxAttachmentSize(final int value) {
        super(value);
    }

    private static MaxAttachmentSize parseValue(final String code) {
        MaxAttachmentSize maxAttachmentSize = null;
        if (code != null) {
            try {
                maxAttachmentSize = new MaxAttachmentSize(Integer.parseInt(code));
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid MaxAttachmentSize: " + code);
            }
        }
        return maxAttachmentSize;
    }

    public static MaxAttachmentSize parse(final org.kxml2.kdom.Element node) {
        // An empty element is read as "0", so it yields a setting of 0 rather than the null the
        // other setting parsers here return. Non-integer text is still logged and returns null.
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "0");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "MaxAttachmentSize";
    }
}
