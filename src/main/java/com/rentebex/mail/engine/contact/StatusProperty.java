/*
 * Holds the integer status carried inside a GAL picture. fromNode takes the node's first child as
 * text and parses it through fromString. Serialization uses the same protocol minimum as the
 * picture and its data.
 */
package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * GAL/Status element.
 */
public final class StatusProperty
extends IntegerProperty
implements ContactDefaults {
    public StatusProperty(int value) {
        super(value);
    }
    
    /**
     * Returns null for null input, and also for text that Integer.parseInt rejects, after printing
     * that text to standard error. For example, "1" gives a status of 1, while "x" gives null.
     */
    public static StatusProperty fromString(String value) {
        if (value != null)
            try {
                return new StatusProperty(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid value: " + value);
            }
        return null;
    }
    
    public static StatusProperty fromNode(org.kxml2.kdom.Element node) {
        // An empty tag passes "", which fromString turns into null, so callers must allow a null
        // status.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return fromString(value);
    }


    //===============================================
    // Overriding the super implementation
    //===============================================
    /**
     * {@inheritDoc}
     * Such an element should not be sent to a server at an 
     * earlier protocol version that it supports.
     */
    @Override
    public StringBuffer appendTo(
    StringBuffer sb,
    Namespace parentType,
    Namespace[] activeTypes,
    ProtocolVersion version,
    ElementContext context) {

        // Below GAL_PICTURE_MINIMUM nothing is written and sb is returned as given.
        return version.compareTo(ProtocolVersion.GAL_PICTURE_MINIMUM) >= 0 ?
               super.appendTo(
                   sb, parentType, activeTypes, version, context) :
               sb;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Namespace getSourceType() {
        return GAL_SOURCE;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getElementName() {
        return "Status";
    }
    
}
