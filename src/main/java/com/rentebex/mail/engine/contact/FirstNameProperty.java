package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/FirstName element.
 */
public final class FirstNameProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public FirstNameProperty (String value) {
        super(value);
    }
    
    public static FirstNameProperty fromNode(org.kxml2.kdom.Element node) {
        // A non-positive node.getChildCount() gives an empty string instead of null, so an empty tag still
        // yields an element.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new FirstNameProperty(value);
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
        return "FirstName";
    }
    
}
