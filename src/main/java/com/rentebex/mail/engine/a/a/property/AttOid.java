/*
 * Wraps a string value tagged AttOId, built from a kXML element's first child, and writes it only
 * for protocol versions ordered before ProtocolVersion.flagVersion.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class AttOid extends StringElement implements PropertyDefaults {

    public AttOid(String value) {
        super(value);
    }

    public static AttOid fromNode(org.kxml2.kdom.Element node) {
        // The first child is cast to String. An element with no children gives an empty value, and
        // one whose first child is not a String throws ClassCastException.
        return new AttOid(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public StringBuffer write(StringBuffer out, Namespace typeDefault,
                              Namespace[] namespaces, ProtocolVersion wb, ElementContext context)
    {
        // For versions older than flagVersion, the base class writes the element and its result is
        // returned; from flagVersion on, nothing is appended and out comes back as passed.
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
        return "AttOId";
    }
}
