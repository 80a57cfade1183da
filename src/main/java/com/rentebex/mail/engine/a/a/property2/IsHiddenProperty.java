/*
 * Holds whether a file entry is hidden, read from a numeric flag and written as a boolean element
 * in the document-library namespace, but only for versions at or above VERSION_MIN_EXTENDED.
 */
package com.rentebex.mail.engine.a.a.property2;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class IsHiddenProperty extends BooleanProperty implements FileProperty {

    private IsHiddenProperty(boolean value) {
        super(value);
    }

    /**
     * Zero maps to false and any other integer to true; for example "2" gives true. Null input
     * gives null, and so does text like "yes", after a warning is printed.
     */
    public static IsHiddenProperty of(String value) {
        if (value != null) {
            try {
                int i = Integer.parseInt(value);
                return new IsHiddenProperty(i != 0);
            }
            catch (NumberFormatException e) {
                System.err.println("Invalid IsHidden: " + value );
            }
        }
        return null;
    }
    
    /**
     * No child text means "" is parsed, which fails, so the result is null.
     */
    public static IsHiddenProperty parse(Element node) {
        return of(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
    
    public @Override
    StringBuffer appendTo(StringBuffer buffer,
            Namespace context,
            Namespace[] codePage,
            ProtocolVersion protocolVersion,
            ElementContext options) {
        // Older versions get nothing written, and the same buffer is returned.
        if (protocolVersion.compareTo(ProtocolVersion.VERSION_MIN_EXTENDED) >= 0) {
            return super.appendTo(buffer, context, codePage, protocolVersion, options);
        } else {
            return buffer;
        }
    }

    public @Override Namespace getType() {
        return kind;
    }

    public @Override String getName() {
        return "IsHidden";
    }

}
