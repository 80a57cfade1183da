package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/Title element.
 */
public final class TitleProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public TitleProperty (String value) {
        super(value);
    }
    
    public static TitleProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the title is an empty string, not null, and an element is
        // still created.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new TitleProperty(value);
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
        // This is the same string SearchableItem.fromNode matches on; keep the two in step.
        return "Title";
    }
    
}
