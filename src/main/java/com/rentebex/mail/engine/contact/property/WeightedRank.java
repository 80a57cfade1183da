package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * WeightedRank property of a contact: an integer rank value.
 */
public final class WeightedRank
    extends IntegerProperty
    implements ContactCategory
{
    public WeightedRank(int value) {
        super(value);
    }

    /**
     * Parse a string.
     */
    public static WeightedRank parse(String value) {
        if (value != null) {
            try {
                // For example, "-3" gives a rank of -3. Text such as "abc", "" or a number beyond
                // int range is reported and gives null.
                return new WeightedRank(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid value: " + value);
            }
        }
        return null;
    }

    /**
     * Parse a node.
     */
    public static WeightedRank parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        // When node.getChildCount() is zero or less, the value stays "", which fails to parse, so an empty
        // node gives null.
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
        return "WeightedRank";
    }

    /**
     * Only written for protocol version 14.0 and later.
     */
    @Override
    public StringBuffer appendTo(StringBuffer appendTo, Namespace key,
            Namespace[] namespaces, ProtocolVersion version, ElementContext context) {
        // Version 14.0 itself is included. Earlier versions get the buffer back unchanged.
        return (version.compareTo(ProtocolVersion.V14_0) >= 0) ?
            super.appendTo(appendTo, key, namespaces, version, context) :
            appendTo;
    }
}
