/*
 * Holds an int as a leaf element: getText turns the value into decimal text, appendElement writes
 * that text through appendSimple, and toString adds the subclass's description, if any, for logs.
 */
package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/** A number written as decimal text. */
public abstract class IntegerProperty extends ElementContext {
    protected final int value;

    protected IntegerProperty(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getIntValue() {
        return value;
    }

    @Override
    public String getText() {
        return String.valueOf(value);
    }

    /** What the value means, for logs; null where a subclass says nothing. */
    protected String getValueDescription() {
        return describe();
    }

    protected String describe() {
        return null;
    }

    @Override
    protected StringBuffer appendElement(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        // Decimal text is never empty, so the value is always written as content; a value of 0
        // becomes <Name>0</Name>, not an empty tag.
        return appendSimple(sb, parentNs, declared, getText());
    }

    @Override
    public String toString() {
        String description = getValueDescription();
        return getName() + ": " + value + (description != null ? " (" + description + ")" : "");
    }
}
