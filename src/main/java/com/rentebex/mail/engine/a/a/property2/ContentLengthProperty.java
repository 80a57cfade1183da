/*
 * Holds a file's content length as an integer element in the document-library namespace, created
 * from text or a parsed node and written only for protocol versions at or above
 * VERSION_MIN_EXTENDED.
 */
package com.rentebex.mail.engine.a.a.property2;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import org.kxml2.kdom.Element;

public final class ContentLengthProperty extends IntegerProperty implements FileProperty {

    private ContentLengthProperty(int value) {
        super(value);
    }

    /**
     * Null or non-integer text gives null. For example "12a" prints a warning to standard error
     * and returns null, while "42" gives a property holding 42.
     */
    public static ContentLengthProperty of(String value) {
        if (value != null) {
            try {
                int i = Integer.parseInt(value);
                return new ContentLengthProperty(i);
            }
            catch (NumberFormatException e) {
                System.err.println("Invalid ContentLength: " + value );
            }
        }
        return null;
    }
    
    
    /**
     * An element with no children passes "", which parseInt rejects, so it gives null rather than
     * zero.
     */
    public static ContentLengthProperty parse(Element node) {
        return of(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
    
    
    public @Override
    StringBuffer appendTo(StringBuffer buffer,
            Namespace context,
            Namespace[] codePage,
            ProtocolVersion protocolVersion,
            ElementContext options) {
        // Older versions get nothing appended, and the buffer is returned unchanged.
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
        return "ContentLength";
    }
}
