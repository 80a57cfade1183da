/*
 * Holds a file's creation date as a date element in the document-library namespace, built from its
 * text form and written only for protocol versions at or above VERSION_MIN_EXTENDED.
 */
package com.rentebex.mail.engine.a.a.property2;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class CreationDateProperty extends DateProperty implements FileProperty {

    private CreationDateProperty(String value) {
        super(value);
    }


    /**
     * The date text is handed to DateProperty as given; only null is rejected here, and it gives a
     * null result.
     */
    public static CreationDateProperty of(String value) {
        if (value != null) {
            return new CreationDateProperty(value);
        } else {
            return null;
        }
    }
    
    
    public static CreationDateProperty parse(Element node) {
        // With no child text, of is called with an empty string, which passes its null check.
        return of(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
    
    
    public @Override
    StringBuffer appendTo(StringBuffer buffer,
            Namespace context,
            Namespace[] codePage,
            ProtocolVersion protocolVersion,
            ElementContext options) {
        // Below VERSION_MIN_EXTENDED nothing is written and the buffer comes back unchanged.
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
        return "CreationDate";
    }
}
