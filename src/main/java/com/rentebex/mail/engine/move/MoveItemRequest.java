/*
 * Builds one item move for a request. The item id, its source folder and its destination folder
 * become the three children of a Move element. With no parser defined here, instances come only
 * from callers.
 */
package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Move/Move element.
 */
public final class MoveItemRequest
extends ComplexElement
implements MoveDefaults {
    //===============================================
    // Constructors
    //===============================================
    public final ItemIdRef srcMsgId;
    public final SourceFolderRef srcFldId;
    public final DestinationFolderRef dstFldId;
    
    public MoveItemRequest (
    ItemIdRef srcMsgId, 
    SourceFolderRef srcFldId, 
    DestinationFolderRef dstFldId) {
        // Each field holds the same object passed to addChild, so the typed references and the
        // child list refer to the same elements.
        this.srcMsgId = srcMsgId;    addChild(srcMsgId);
        this.srcFldId = srcFldId;    addChild(srcFldId);
        this.dstFldId = dstFldId;    addChild(dstFldId);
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
        return "Move";
    }
    
}
