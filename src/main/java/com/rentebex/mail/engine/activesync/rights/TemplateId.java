/*
 * String element carrying a template identifier under the tag TemplateID. It is built from an
 * element's first text child and written only for protocol 14.0 or later.
 */
package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * Template ID.
 */
public final class TemplateId extends StringElement implements RightsManagementMarker {

    private TemplateId(final String s) {
        super(s);
    }

    public static TemplateId fromString(final String s) {
        // Only null is rejected. Any other string, including an empty one, becomes an instance.
        return s != null ? new TemplateId(s) : null;
    }

    public static TemplateId fromProperty(final Element property) {
        // With no children, an instance with an empty identifier is created rather than null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return RIGHTS_MANAGEMENT_CATEGORY; }

    @Override
    public String getName() { return "TemplateID"; }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                            final ProtocolVersion protocolVersion, final ElementContext parent) {
        // Older protocol versions get the buffer back with nothing appended.
        return protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
