package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/HomePhone element.
 */
public final class HomePhoneProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public HomePhoneProperty (String value) {
        super(value);
    }
    
    public static HomePhoneProperty fromNode(org.kxml2.kdom.Element node) {
        // A non-positive node.getChildCount() yields an empty string rather than null, so an element is still
        // created for an empty tag.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new HomePhoneProperty(value);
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
        // Must match the tag SearchableItem.fromNode compares against.
        return "HomePhone";
    }
    
}
