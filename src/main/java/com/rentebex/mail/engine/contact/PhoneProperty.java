package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/Phone element.
 */
public final class PhoneProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public PhoneProperty (String value) {
        super(value);
    }
    
    public static PhoneProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the value is an empty string, never null from this branch.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new PhoneProperty(value);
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
        return "Phone";
    }
    
}
