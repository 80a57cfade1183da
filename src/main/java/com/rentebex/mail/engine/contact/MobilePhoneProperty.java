package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/MobilePhone element.
 */
public final class MobilePhoneProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public MobilePhoneProperty (String value) {
        super(value);
    }
    
    public static MobilePhoneProperty fromNode(org.kxml2.kdom.Element node) {
        // A non-positive node.getChildCount() gives an empty string instead of null, so a present but empty
        // tag still produces an element.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new MobilePhoneProperty(value);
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
        return "MobilePhone";
    }
    
}
