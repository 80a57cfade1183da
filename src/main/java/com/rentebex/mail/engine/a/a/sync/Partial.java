/*
 * Empty AirSync element that exists only when requested and is written only for protocol V12_1 and
 * later; below that, appendTo returns the buffer unchanged.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class Partial extends EmptyElement
        implements AirSyncConstants {

    /**
     * Returns null for false, so absence is signalled by passing null along. SyncData.create calls
     * this with partial != null, so any non-null string, even "false", yields an instance.
     */
    public static Partial create(boolean partial) {
        Partial partialProperty;

        if (partial) {
            partialProperty = new Partial();
        } else {
            partialProperty = null;
        }

        return partialProperty;
    }

    private Partial() {
        // Do nothing.
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf,
                                 Namespace assumedNs, Namespace[] namespaces,
                                 ProtocolVersion ver, ElementContext context) {
        if (ver.compareTo(ProtocolVersion.V12_1) >= 0) {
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
        return "Partial";
    }
}
