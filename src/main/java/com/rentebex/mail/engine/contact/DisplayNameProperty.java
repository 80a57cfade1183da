package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/DisplayName element.
 */
public final class DisplayNameProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public DisplayNameProperty (String value) {
        super(value);
    }
    
    public static DisplayNameProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the value becomes an empty string, not null, so an empty
        // tag still yields an element.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new DisplayNameProperty(value);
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
        return "DisplayName";
    }
    
}
