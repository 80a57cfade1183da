/*
 * Boolean AirSync property written only for protocol V14_0 and later; for older versions appendTo
 * returns the buffer untouched.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class ConversationMode extends BooleanProperty
        implements AirSyncConstants {

    /**
     * Protected in a final class, so only this package can create it; every instance starts with
     * the value false.
     */
    protected ConversationMode() {
        super(false);
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf,
                                 Namespace assumedNs, Namespace[] namespaces,
                                 ProtocolVersion ver, ElementContext context) {
        if (ver.compareTo(ProtocolVersion.V14_0) >= 0) {
            buf = super.appendTo(buf, assumedNs, namespaces, ver, context);
        }

        return buf;
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    public String getTypeName() {
        return "ConversationMode";
    }
}
