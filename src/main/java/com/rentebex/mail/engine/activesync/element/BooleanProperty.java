/*
 * Wraps one fixed boolean and exposes it as true/false, 1/0, or the text "1"/"0". The XML form
 * writes that text, so true becomes the element content "1".
 */
package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/** A flag written as "1" or "0". */
public abstract class BooleanProperty extends ElementContext {
    protected final boolean value;

    protected BooleanProperty(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public int getIntValue() {
        return value ? 1 : 0;
    }

    @Override
    public String getText() {
        return value ? "1" : "0";
    }

    @Override
    protected StringBuffer appendElement(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return appendSimple(sb, parentNs, declared, getText());
    }

    @Override
    public String toString() {
        // Debug form: the element name, a colon, then true or false.
        return getName() + ": " + value;
    }
}
