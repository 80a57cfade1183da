package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/Office element.
 */
public final class OfficeProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public OfficeProperty (String value) {
        super(value);
    }
    
    public static OfficeProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the value is an empty string rather than null, and an
        // element is still created.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new OfficeProperty(value);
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
        // Must match the tag SearchableItem.fromNode compares against when parsing.
        return "Office";
    }
    
}
