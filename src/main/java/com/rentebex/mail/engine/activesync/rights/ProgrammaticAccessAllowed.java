/*
 * Boolean rights-management flag in the same form as ExportAllowed, differing only in its tag
 * name. fromProperty reads the first child as text and fromString turns any nonzero integer into
 * true. Null or non-numeric text gives null, and non-numeric text also logs a message. Output is
 * produced only for protocol 14.0 or later.
 */
package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Child element indicates whether the user can programmatically access the document(s) described by the parent element's
 * Protected element (or the Protected element's AttachmentReference child element if there is one).
 */
public final class ProgrammaticAccessAllowed extends BooleanProperty implements
                                                                                                      RightsManagementMarker {

    private ProgrammaticAccessAllowed(final boolean value) {
        super(value);
    }

    public static ProgrammaticAccessAllowed fromString(final String s) {
        // Only "0" (or another form of zero such as "00") gives false. Text that is not an integer
        // prints the offending value and returns null.
        if (s != null) try { return new ProgrammaticAccessAllowed(Integer.parseInt(s) != 0);
        } catch (final NumberFormatException ignored) { System.err.println("Invalid value: " + s); }
        return null;
    }

    public static ProgrammaticAccessAllowed fromProperty(final Element property) {
        // An element with no children passes an empty string, which fails to parse, so the result
        // is null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return RIGHTS_MANAGEMENT_CATEGORY; }

    @Override
    public String getName() { return "ProgrammaticAccessAllowed"; }

    @Override
    public StringBuffer appendTo(final StringBuffer out, final Namespace defaultNamespace, final Namespace[] docNamespaces,
                            final ProtocolVersion protocolVersion, final ElementContext parent) {
        // Below 14.0 super.appendTo is skipped and out comes back as it was passed in.
        return protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0 ? super.appendTo(out, defaultNamespace, docNamespaces, protocolVersion, parent) : out;
    }
}
