/*
 * Represents a DeepTraversal search element with no value in the search namespace, written only
 * when the protocol version is at least VERSION_MIN_EXTENDED.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

/**
 * Has no state of its own, so every instance is written the same way.
 */
public final class DeepTraversalExpression
extends EmptyElement
implements SearchExpression
{
    public @Override StringBuffer appendTo(StringBuffer buffer,
                         Namespace context,
                         Namespace[] codePage,
                         ProtocolVersion protocolVersion,
                         ElementContext options) {
        // older protocol versions do not know this element
        if (protocolVersion.compareTo(ProtocolVersion.VERSION_MIN_EXTENDED) >= 0) {
            return super.appendTo(buffer, context, codePage, protocolVersion, options);
        } else {
            // Returning the same buffer whether or not anything was written lets the caller go on
            // appending to it.
            return buffer;
        }
    }


    public @Override Namespace getType() {
        return SEARCH_TYPE;
    }

    public @Override String getName() {
        return "DeepTraversal";
    }
}
