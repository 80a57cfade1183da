/*
 * Boolean rights-management flag, read from an element's numeric text and written only for
 * protocol version 14.0 or later. fromProperty takes the first child as a string and hands it to
 * fromString, where any nonzero integer means true. Missing or unparsable input yields null, and
 * unparsable text also prints a message on standard error.
 */
package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Child element indicates whether the user can export the document(s) described by the parent element's Protected
 * element (or the Protected element's AttachmentReference child element if there is one).
 */
public final class ExportAllowed extends BooleanProperty implements RightsManagementMarker {

    private ExportAllowed(final boolean value) {
        super(value);
    }

    public static ExportAllowed fromString(final String s) {
        // Any nonzero integer counts as true, so "2" and "-1" also give true. Null skips parsing
        // and falls through to return null.
        if (s != null) try { return new ExportAllowed(Integer.parseInt(s) != 0);
        } catch (final NumberFormatException ignored) { System.err.println("Invalid value: " + s); }
        return null;
    }

    public static ExportAllowed fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return RIGHTS_MANAGEMENT_CATEGORY; }

    @Override
    public String getName() { return "ExportAllowed"; }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                            final ProtocolVersion protocolVersion, final ElementContext parent) {
        // For older versions the buffer is returned untouched, so the element is left out of the
        // output instead of causing an error.
        return protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
