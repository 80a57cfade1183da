package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * GAL/EmailAddress element.
 */
public final class EmailAddressProperty 
extends StringElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public EmailAddressProperty (String value) {
        super(value);
    }
    
    public static EmailAddressProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive the address is an empty string, not null, so an empty tag
        // still produces an element.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new EmailAddressProperty(value);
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
        return "EmailAddress";
    }
    
}
