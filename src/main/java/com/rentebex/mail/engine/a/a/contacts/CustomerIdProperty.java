/*
 * Wraps a contact's CustomerId text as an element of the CONTACTS2 namespace, made from a string
 * or a parsed node, and written out only for protocol versions at or above CONTACTS2_MIN.
 */
package com.rentebex.mail.engine.a.a.contacts;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class CustomerIdProperty extends StringElement implements
    ContactProperties {

    private CustomerIdProperty(final String value) {
        super(value);
    }

    /**
     * Returns null for a null value, so a missing field adds no element; an empty string is still
     * wrapped.
     */
    public static CustomerIdProperty fromString(final String value) {
        return value != null ? new CustomerIdProperty(value) : null;
    }

    /**
     * An empty node turns into an empty-string value, so the result is never null; otherwise the
     * first child is used as text.
     */
    public static CustomerIdProperty parse(final Element el) {
        return fromString(el.getChildCount() > 0 ? (String) el.getChild(0) : "");
    }

    // Older protocol versions leave this element out.
    @Override
    public StringBuffer appendXml(final StringBuffer buffer,
                                        final Namespace currentNamespace,
                                        final Namespace[] namespaces,
                                        final ProtocolVersion pv,
                                        final ElementContext context) {
        // Inclusive comparison: CONTACTS2_MIN itself writes the element, while anything lower
        // returns the buffer unchanged.
        return pv.compareTo(ProtocolVersion.CONTACTS2_MIN) >= 0 ? super.appendXml(
            buffer, currentNamespace, namespaces, pv, context) : buffer;
    }

    @Override
    public Namespace getNamespace() {
        return CONTACTS_TYPE;
    }

    @Override
    public String getTagName() {
        return "CustomerId";
    }
}
