/*
 * Holds a server identifier string as an AIRSYNC element named "ServerId", which create returns as
 * null for a null string.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class ServerId extends StringElement
                               implements SyncElementType
{
    private ServerId( String _new_str ) {
        super(_new_str);
    }

    public static ServerId create( String new_str ) {
        return new_str == null ? null : new ServerId( new_str );
    }

    public static ServerId parse( org.kxml2.kdom.Element node ) {
        // The node's first child is taken as the text and must be a String. An empty node yields
        // "", so parse never returns null.
        return create( node.getChildCount() > 0 ? (String) node.getChild(0) : "" );
    }

    @Override
    public Namespace getType() {
        return AIRSYNC;
    }

    @Override
    public String getName() {
        return "ServerId";
    }

}
