/*
 * A capped integer element named WindowSize in the AIRSYNC namespace, whose output depends on the
 * enclosing element and the protocol version.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class WindowSize
        extends IntegerProperty
        implements SyncElementType {
    private WindowSize( int _size ) {
        super( _size );
    }

    /**
     * Returns null for a null string and for any text Integer.parseInt rejects, such as "abc" or "
     * 64", after printing a message to standard error.
     */
    public static WindowSize parse( String s ) {
        WindowSize ws_s;
        try {
            ws_s = s == null ? null : create( Integer.parseInt(s) );
        } catch ( NumberFormatException nfex ) {
            System.err.println( "Invalid WindowSize: " + s );
            ws_s = null;
        }
        return ws_s;
    }
    // Window size is capped at 512
    public static WindowSize create( Integer ws ) {
        // Only the upper bound is applied: 1000 becomes 512 and 100 stays 100, while zero and
        // negative values pass through unchanged. A null argument gives null.
        return ws == null ? null : new WindowSize( Math.min(ws.intValue(), 512) );
    }

    // Written inside SyncData only from a minimum protocol version, always inside SyncRequestItem
    @Override
    public StringBuffer appendTo( StringBuffer sb,
                            Namespace parent_type,
                            Namespace[] namespaces,
                            ProtocolVersion protocol_version,
                            ElementContext context ) {
        // Any other context, including null, fails both instanceof tests and leaves sb untouched.
        // In the SyncData branch protocol_version must be non-null, because compareTo is called on
        // it.
        return context instanceof SyncData ? protocol_version.compareTo(ProtocolVersion.COLLECTION_WINDOW_SIZE_VERSION)>=0 ?
                super.appendTo( sb, parent_type, namespaces, protocol_version, context ) :
                sb : context instanceof SyncRequestItem ?
                super.appendTo( sb, parent_type, namespaces, protocol_version, context ) :
                sb;
    }

    @Override
    public Namespace getType() {
        return AIRSYNC;
    }

    @Override
    public String getName() {
        return "WindowSize";
    }

}
