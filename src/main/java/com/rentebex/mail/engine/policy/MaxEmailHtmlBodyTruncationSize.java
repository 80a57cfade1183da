/*
 * Holds MaxEmailHTMLBodyTruncationSize as an int read from element text. It overrides
 * getValueDescription to word the special values -1 and 0.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxEmailHtmlBodyTruncationSize extends IntegerProperty implements PolicySetting {
    MaxEmailHtmlBodyTruncationSize(final int value) {
        super(value);
    }

    private static MaxEmailHtmlBodyTruncationSize parseValue(final String code) {
        MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize = null;
        if (code != null) {
            try {
                // No range check is applied. Empty or non-numeric text is caught, logged under the
                // HTML spelling, and gives null.
                maxEmailHtmlBodyTruncationSize = new MaxEmailHtmlBodyTruncationSize(Integer.parseInt(code));
            }
            catch (NumberFormatException ex) {
                System.err.println("Invalid MaxEmailHTMLBodyTruncationSize: " + code);
            }
        }
        return maxEmailHtmlBodyTruncationSize;
    }

    public static MaxEmailHtmlBodyTruncationSize parse(final org.kxml2.kdom.Element node) {
        return parseValue((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    @Override
    protected String getValueDescription() {
        // Only -1 and 0 get their own wording. Any other int, such as 512 or -3, is described as a
        // maximum size in bytes.
        return (this.value == -1) ? "no truncation" : ((this.value == 0) ? "truncate only the header" : "maximum size, in bytes (the e-mail is truncated to this size)");
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        // The name is spelled with HTML in capitals, while the class spells it Html.
        return "MaxEmailHTMLBodyTruncationSize";
    }
}
