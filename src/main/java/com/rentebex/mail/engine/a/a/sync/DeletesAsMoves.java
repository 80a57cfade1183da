/*
 * Boolean AirSync property whose wire form depends on the protocol version. From V12_1 it is
 * written through BooleanProperty; below that, only a true value produces output.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class DeletesAsMoves extends BooleanProperty
        implements AirSyncConstants {

    /**
     * Thin factory over the private constructor; every call returns a new instance wrapping the
     * given value.
     */
    public static DeletesAsMoves create(boolean deletesAsMoves) {
        return new DeletesAsMoves(deletesAsMoves);
    }

    private DeletesAsMoves(boolean deletesAsMoves) {
        super(deletesAsMoves);
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf,
                                 Namespace assumedNs, Namespace[] namespaces,
                                 ProtocolVersion ver, ElementContext context) {
        if (ver.compareTo(ProtocolVersion.V12_1) >= 0) {
            buf = super.appendTo(buf, assumedNs, namespaces, ver, context);
        } else {
            // Older protocol versions express a true value as an empty tag.
            if (value) {
                buf.append("<"); // NOI18N
                buf.append(tagName(assumedNs));
                buf.append("/>"); // NOI18N
            }
        }

        return buf;
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    public String getTypeName() {
        return "DeletesAsMoves";
    }
}
