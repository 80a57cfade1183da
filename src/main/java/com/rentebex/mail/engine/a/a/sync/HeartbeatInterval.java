/*
 * Integer AirSync property that is sent only with protocol V14_0 or later; for earlier versions
 * appendTo leaves the buffer unchanged.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class HeartbeatInterval extends IntegerProperty
        implements AirSyncConstants {
    /**
     * Parses a decimal string: "60" gives an instance holding 60, while "1e3", " 60" or a number
     * beyond int range makes Integer.parseInt throw, which is logged to standard error and gives
     * null. A null string gives null silently, so SyncData.create can pass an absent heartbeat
     * straight through.
     */
    public static HeartbeatInterval parse(String value) {
        HeartbeatInterval heartbeatInterval;

        if (value != null) {
            try {
                heartbeatInterval = new HeartbeatInterval(Integer.parseInt(value));
            } catch (NumberFormatException exception) {
                heartbeatInterval = null;
                System.err.println("Invalid value: " + value);
            }
        } else {
            heartbeatInterval = null;
        }

        return heartbeatInterval;
    }

    public HeartbeatInterval(int value) {
        super(value);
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
        return "HeartbeatInterval";
    }
}
