package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/Alias element.
 */
public final class AliasProperty 
extends StringElement 
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public AliasProperty (String value) {
        super(value);
    }
    
    public static AliasProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the alias is an empty string, not null, and an element is
        // still created.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new AliasProperty(value);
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
        return "Alias";
    }
    
}
