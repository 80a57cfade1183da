/*
 * Holds MaxEmailBodyTruncationSize as an int read from element text. It overrides
 * getValueDescription so the number is explained in words.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxEmailBodyTruncationSize extends IntegerProperty implements PolicySetting {
    MaxEmailBodyTruncationSize(final int value) {
        super(value);
    }

    private static MaxEmailBodyTruncationSize parseValue(final String code) {
        MaxEmailBodyTruncationSize maxEmailBodyTruncationSize = null;
        if (code != null) {
            try {
                // Unparseable or empty text is logged to stderr and makes parseValue return null;
                // otherwise the int is kept as written.
                maxEmailBodyTruncationSize = new MaxEmailBodyTruncationSize(Integer.parseInt(code));
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid MaxEmailBodyTruncationSize: " + code);
            }
        }
        return maxEmailBodyTruncationSize;
    }

    public static MaxEmailBodyTruncationSize parse(final org.kxml2.kdom.Element node) {
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    protected String getValueDescription() {
        // -1 is described as no truncation and 0 as header-only. Every other value, including
        // negatives such as -5, gets the byte-limit text; for example, 2048 is shown as a maximum
        // size.
        return (this.value == -1) ? "no truncation" : ((this.value == 0) ? "truncate only the header" : "maximum size, in bytes (the e-mail is truncated to this size)");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "MaxEmailBodyTruncationSize";
    }
}
