/*
 * Holds a file's link identifier as a string element in the document-library namespace, written
 * only for protocol versions at or above VERSION_MIN_EXTENDED.
 */
package com.rentebex.mail.engine.a.a.property2;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringProperty;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class LinkIdProperty extends StringProperty implements FileProperty {

    /**
     * Public, so callers may build one directly; the value is passed to StringProperty without
     * checks.
     */
    public LinkIdProperty(String value) {
        super(value);
    }
    
    
    /**
     * Never returns null: an element with no children gives an identifier with an empty value.
     */
    public static LinkIdProperty parse(Element node) {
        return new LinkIdProperty(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
    
    
    public @Override
    StringBuffer appendTo(StringBuffer buffer,
            Namespace context,
            Namespace[] codePage,
            ProtocolVersion protocolVersion,
            ElementContext options) {
        // Below the minimum version the buffer is returned as it was, and the link is left out.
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
        return "LinkId";
    }
}
