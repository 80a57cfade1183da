package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/LastName element.
 */
public final class LastNameProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public LastNameProperty (String value) {
        super(value);
    }
    
    public static LastNameProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the value is an empty string, not null, and an element is
        // still created.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new LastNameProperty(value);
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
        // This is the same tag string SearchableItem.fromNode dispatches on; keep the two in step.
        return "LastName";
    }
    
}
