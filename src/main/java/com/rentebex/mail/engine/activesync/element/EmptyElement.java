/*
 * Writes an element that never has content: appendElement hands appendSimple null text, which
 * always yields a self-closing tag, while getText reports an empty string instead of null.
 */
package com.rentebex.mail.engine.activesync.element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

/** An element with no content, written as &lt;Name/&gt;. */
public abstract class EmptyElement extends ElementContext {

    @Override
    public String getText() {
        return "";
    }

    @Override
    protected StringBuffer appendElement(StringBuffer sb, Namespace parentNs, Namespace[] declared,
            ProtocolVersion version, ElementContext parent) {
        return appendSimple(sb, parentNs, declared, null);
    }

    @Override
    public String toString() {
        return getName();
    }
}
