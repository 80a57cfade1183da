package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * BodyTruncated property of a contact: whether the body has been truncated.
 * Any non-zero numeric value means truncated.
 */
public final class BodyTruncated
    extends BooleanProperty
    implements ContactCategory
{
    private BodyTruncated(boolean value) {
        super(value);
    }

    /**
     * Parse a BodyTruncated from a string.
     */
    public static BodyTruncated parse(String value) {
        if (value != null) {
            try {
                // For example, "0" gives false, while "1" and "2" both give true. Non-numeric
                // text, including "", is reported and falls through to null.
                return new BodyTruncated(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid BodyTruncated: " + value);
            }
        }
        return null;
    }

    /**
     * Parse a BodyTruncated from a node.
     */
    public static BodyTruncated parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays "", which fails to parse, so an empty
        // node gives null here.
        if (node.getChildCount() > 0) {
            value = (String) node.getChild(0);
        }
        return parse(value);
    }

    @Override
    public Namespace getKey() {
        return ContactCategory.defaultCategory;
    }

    @Override
    public String getPropertyName() {
        return "BodyTruncated";
    }

    /**
     * Only written for protocol versions before 12.0; otherwise nothing is appended.
     */
    @Override
    public StringBuffer appendTo(
            StringBuffer appendTo, Namespace key, Namespace[] namespaces,
            ProtocolVersion version, ElementContext context)
    {
        // For version 12.0 and later the buffer comes back unchanged, with nothing written.
        return (version.compareTo(ProtocolVersion.V12_0) < 0) ?
            super.appendTo(appendTo, key, namespaces, version, context) :
            appendTo;
    }
}
