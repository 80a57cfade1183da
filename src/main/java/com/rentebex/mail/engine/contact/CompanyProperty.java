package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/Company element.
 */
public final class CompanyProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public CompanyProperty (String value) {
        super(value);
    }
    
    public static CompanyProperty fromNode(org.kxml2.kdom.Element node) {
        // A non-positive node.getChildCount() yields an empty string rather than null, so an empty tag still
        // produces an element.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new CompanyProperty(value);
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
        // Must match the tag SearchableItem.fromNode uses to pick this property.
        return "Company";
    }
    
}
