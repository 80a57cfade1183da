package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Move/DstMsgId element.
 */
public final class DstMsgIdProperty 
extends StringElement
implements MoveDefaults {
    //===============================================
    // Constructors
    //===============================================
    public DstMsgIdProperty (String value) {
        super(value);
    }
    
    public static DstMsgIdProperty fromNode(org.kxml2.kdom.Element node) {
        // This id is read only from a Response. When node.getChildCount() is not positive it becomes an empty
        // string, not null, so the tag still yields an element.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return new DstMsgIdProperty(value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Namespace getSourceType() {
        return MOVE_SOURCE;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getElementName() {
        return "DstMsgId";
    }
    
}
