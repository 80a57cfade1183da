/*
 * Holds a file's display name as a string element in the document-library namespace, created from
 * text or a parsed node and written only for protocol versions at or above VERSION_MIN_EXTENDED.
 */
package com.rentebex.mail.engine.a.a.property2;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class DisplayNameProperty extends StringElement implements FileProperty {

    private DisplayNameProperty(String value) {
        super(value);
    }
    
    /**
     * Null gives null; every other string, including an empty one, becomes a property.
     */
    public static DisplayNameProperty of(String value) {
        if (value != null) {
            return new DisplayNameProperty(value);
        } else {
            return null;
        }
    }
    
    
    public static DisplayNameProperty parse(Element node) {
        // A node without children gives a property with an empty name rather than null.
        return of(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
    
    
    public @Override
    StringBuffer appendTo(StringBuffer buffer,
            Namespace context,
            Namespace[] codePage,
            ProtocolVersion protocolVersion,
            ElementContext options) {
        // Older versions write nothing, so the name is left out and the buffer is returned as it
        // was.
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
        return "DisplayName";
    }
}
