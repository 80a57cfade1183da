/*
 * Holds a contact's MMS address text as the MMS element of the CONTACTS2 namespace, built from a
 * string or a parsed node, and serialized only for versions at or above CONTACTS2_MIN.
 */
package com.rentebex.mail.engine.a.a.contacts;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class MmsProperty extends StringElement implements ContactProperties {

    private MmsProperty(final String value) {
        super(value);
    }

    /**
     * Returns null for a null value, so no element stands for a missing address; the empty string
     * still gives one.
     */
    public static MmsProperty fromString(final String value) {
        return value != null ? new MmsProperty(value) : null;
    }

    /**
     * An empty node turns into the empty string, so parse never returns null; otherwise the first
     * child is read as the text.
     */
    public static MmsProperty parse(final Element el) {
        return fromString(el.getChildCount() > 0 ? (String) el.getChild(0) : "");
    }

    // Older protocol versions leave this element out.
    @Override
    public StringBuffer appendXml(final StringBuffer buffer,
                                        final Namespace currentNamespace,
                                        final Namespace[] namespaces,
                                        final ProtocolVersion pv,
                                        final ElementContext context) {
        // At CONTACTS2_MIN or above the element is written; below it the caller's buffer comes
        // back untouched.
        return pv.compareTo(ProtocolVersion.CONTACTS2_MIN) >= 0 ? super.appendXml(
            buffer, currentNamespace, namespaces, pv, context) : buffer;
    }

    @Override
    public Namespace getNamespace() {
        return CONTACTS_TYPE;
    }

    @Override
    public String getTagName() {
        return "MMS";
    }
}
