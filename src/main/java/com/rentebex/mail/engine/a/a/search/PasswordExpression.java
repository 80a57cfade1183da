/*
 * Holds a password string as a Password element in the search namespace. It is written only when
 * the protocol version reaches VERSION_MIN_PASSWORD, a separate threshold from the
 * VERSION_MIN_EXTENDED gate used by DeepTraversalExpression.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class PasswordExpression
extends StringElement
implements SearchExpression
{
    private PasswordExpression(String value) {
        super(value);
    }


    /**
     * Null gives null rather than an element; there is no parse method, so instances come only
     * from here.
     */
    public static PasswordExpression of(String value) {
        if (value != null) {
            return new PasswordExpression(value);
        } else {
            return null;
        }
    }


    public @Override StringBuffer appendTo(StringBuffer buffer,
                         Namespace context,
                         Namespace[] codePage,
                         ProtocolVersion protocolVersion,
                         ElementContext options) {
        // older protocol versions do not know this element
        if (protocolVersion.compareTo(ProtocolVersion.VERSION_MIN_PASSWORD) >= 0) {
            return super.appendTo(buffer, context, codePage, protocolVersion, options);
        } else {
            // For older versions nothing is written, so the password does not appear in their
            // output.
            return buffer;
        }
    }



    public @Override Namespace getType() {
        return SEARCH_TYPE;
    }

    public @Override String getName() {
        return "Password";
    }
}
