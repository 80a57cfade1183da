/*
 * Task body text as a string element in the Tasks namespace. It is parsed from an element's first
 * child and written only for protocol versions before 12.0.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * Message text; only written for protocol versions below 12.0.
 */
public final class Body extends StringElement implements TaskProperty {

    private Body(final String s) {
        super(s);
    }

    public static Body fromString(final String s) {
        // Null gives null, and any other text, empty included, is wrapped as is.
        return s != null ? new Body(s) : null;
    }

    public static Body fromProperty(final Element property) {
        // An element without children gives a Body holding an empty string, not null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "Body"; }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                            final ProtocolVersion protocolVersion, final ElementContext parent) {
        // This gate is the reverse of the rights elements: from 12.0 on, the buffer comes back
        // unchanged and no Body is written.
        return protocolVersion.compareTo(ProtocolVersion.V12_0) < 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
