/*
 * Represents the "Alias" element of the contacts namespace, holding one string. It is created
 * through fromString or parse and written by appendTo only when the protocol version allows it.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class Alias extends StringElement
    implements ContactCategory {

    private Alias(String value) { super(value); }

    static public Alias fromString(String value)
    {
        // A null string yields null instead of an element, so an absent value passes straight
        // through.
        return (value != null ? new Alias(value) : null);
    }
    static public Alias parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // A node with no children gives an Alias with an empty string, not null. A first child
        // that is not text makes the String cast throw ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return Alias.fromString(value);
    }

    // Only written for protocol 14.0 and later.
    @Override
    public StringBuffer appendTo(StringBuffer buf,
                                 Namespace defaultNamespace,
                                 Namespace[] allNamespaces,
                                 ProtocolVersion protocolVersion,
                                 ElementContext parentContext) {
        // At 12.0 compareTo is negative, so buf comes back untouched. At 14.0 it returns zero, and
        // the superclass writes the element.
        if (protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0) {
            return super.appendTo(buf, defaultNamespace,
                                  allNamespaces, protocolVersion,
                                  parentContext);
        }
        return buf;
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "Alias"; }
}
