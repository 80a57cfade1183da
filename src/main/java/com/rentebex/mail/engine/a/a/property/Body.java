/*
 * Holds a message body string tagged Body, read from the first child of a kXML element and written
 * only when the protocol version is ordered before flagVersion.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Body extends StringElement implements PropertyDefaults {

    public Body(String value) {
        super(value);
    }

    public static Body fromNode(org.kxml2.kdom.Element node) {
        // No children yields an empty body; a first child that is not a String makes the cast
        // throw ClassCastException.
        return new Body(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public StringBuffer write(StringBuffer out, Namespace typeDefault,
                              Namespace[] namespaces, ProtocolVersion wb, ElementContext context)
    {
        // From flagVersion on, this returns out without appending anything, so the body is left
        // out of the output.
        return wb.compareTo(ProtocolVersion.flagVersion) < 0
                ? super.write(out, typeDefault, namespaces, wb, context)
                : out;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Body";
    }
}
