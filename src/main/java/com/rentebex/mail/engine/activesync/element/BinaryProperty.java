/*
 * Holds element content as bytes and writes it as text. The String constructor encodes with the
 * platform default charset, and getText decodes with it. Null text leaves both data and getText
 * null.
 */
package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/** Binary content, held as the base64 text that the protocol carries. */
public abstract class BinaryProperty extends ElementContext {
    protected final byte[] data;

    protected BinaryProperty(byte[] data) {
        this.data = data;
    }

    protected BinaryProperty(String text) {
        this(text == null ? null : text.getBytes());
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getText() {
        // Reads through getData, so a subclass that overrides it changes what is written.
        byte[] bytes = getData();
        return bytes == null ? null : new String(bytes);
    }

    @Override
    protected StringBuffer appendElement(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return appendSimple(sb, parentNs, declared, getText());
    }
}
