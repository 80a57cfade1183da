package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/** An element whose content is one string; a null or empty value is written as an empty element. */
public abstract class StringElement extends ElementContext {
    protected final String value;

    protected StringElement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return value;
    }

    /**
     * The written content comes from getText, so a subclass that overrides getText changes what is
     * serialized.
     */
    @Override
    protected StringBuffer appendElement(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        // When the value is null or empty, an empty element is written.
        return appendSimple(sb, parentNs, declared, getText());
    }

    @Override
    public String toString() {
        // Shows the raw value, even when a subclass's getText returns something else.
        return getName() + ": " + value;
    }
}
