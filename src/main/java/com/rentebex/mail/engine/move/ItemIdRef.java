package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Move/SrcMsgId element.
 */
public final class ItemIdRef 
extends StringElement
implements MoveDefaults {
    //===============================================
    // Constructors
    //===============================================
    public ItemIdRef (String value) {
        super(value);
    }
    
    public static ItemIdRef fromNode(org.kxml2.kdom.Element node) {
        // This is used both in outgoing requests and when parsing a Response. A non-positive
        // node.getChildCount() gives an empty id rather than null.
        return new ItemIdRef(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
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
        return "SrcMsgId";
    }
    
}
