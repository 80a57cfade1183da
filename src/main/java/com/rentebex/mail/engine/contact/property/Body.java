package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Body property of a contact.
 */
public final class Body
    extends StringElement
    implements ContactCategory
{
    private Body(String value) {
        super(value);
    }

    /**
     * Parse a Body from a string.
     */
    public static Body parse(String value) {
        // A null input gives null. An empty string still gives an instance.
        return (value != null) ? new Body(value) : null;
    }

    /**
     * Parse a Body from a node.
     */
    public static Body parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays empty, so this method never returns null.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    /**
     * Return the namespace for Body.
     */
    @Override
    public Namespace getKey() {
        // Every contact property here reports the same default namespace.
        return ContactCategory.defaultCategory;
    }

    /**
     * Get the property name.
     */
    @Override
    public String getPropertyName() {
        return "Body";
    }
    
    /**
     * Only written for protocol versions before 12.0; otherwise nothing is appended.
     */
    @Override
    public StringBuffer appendTo(
            StringBuffer appendTo, Namespace key, Namespace[] namespaces,
            ProtocolVersion version, ElementContext context)
    {
        // For version 12.0 and later the buffer comes back unchanged. The body is still parsed
        // from input in every version.
        return (version.compareTo(ProtocolVersion.V12_0) < 0) ?
            super.appendTo(appendTo, key, namespaces, version, context) :
            appendTo;
    }

}
