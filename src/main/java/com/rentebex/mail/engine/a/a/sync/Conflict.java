/*
 * Enumerates the two conflict-resolution choices as shared constants and maps integer codes to
 * them. The element is left out when serializing for protocol versions below VERSION_1.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Conflict extends EnumProperty implements SyncElement {
    /**
     * The constructor is private, so these two objects are the only instances. Code 0 lets the
     * client object win and code 1 lets the server object win.
     */
    public static final Conflict clientWins = new Conflict(0, "Client object replaces server object.");
    public static final Conflict serverWins = new Conflict(1, "Server object replaces client object.");

    private Conflict(int value, String doc) {
        super(value, doc);
    }

    /**
     * Null maps to null. Any code other than 0 or 1, such as 2, is logged to stderr and also maps
     * to null, so callers cannot tell bad input from absent input.
     */
    public static Conflict fromInteger(Integer value) {
        Conflict conflict;
        if (value == null) {
            conflict = null;
        } else {
            switch (value.intValue()) {
                case 0:
                    conflict = clientWins;
                    break;
                case 1:
                    conflict = serverWins;
                    break;
                default:
                    System.err.println("Invalid Conflict: " + value);
                    conflict = null;
                    break;
            }
        }
        return conflict;
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf, Namespace defaultNS, Namespace[] namespaces, ProtocolVersion version, ElementContext context) {
        if (version.compareTo(ProtocolVersion.VERSION_1) < 0) {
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
        return "Conflict";
    }
}
