/*
 * Wraps an integer MaxItems value that is written out only for protocol VERSION_6 or later.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxItems extends IntegerProperty implements SyncElement {
    /**
     * Unlike the other elements here, the constructor is public and accepts any int, including
     * zero or negative values, without checks.
     */
    public MaxItems(int value) {
        super(value);
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf, Namespace defaultNS, Namespace[] namespaces, ProtocolVersion version, ElementContext context) {
        if (version.compareTo(ProtocolVersion.VERSION_6) < 0) {
            return buf;
        }
        return super.appendTo(buf, defaultNS, namespaces, version, context);
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MaxItems";
    }
}
