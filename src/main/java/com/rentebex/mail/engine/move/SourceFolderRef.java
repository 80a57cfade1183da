/*
 * Wraps the source folder id of a move request as a string element in the Move namespace. It is
 * built only from a string given by the caller, since no parser from a node is defined here.
 */
package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Move/SrcFldId element.
 */
public final class SourceFolderRef 
extends StringElement
implements MoveDefaults {
    //===============================================
    // Constructors
    //===============================================
    public SourceFolderRef (String value) {
        super(value);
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
        return "SrcFldId";
    }
    
}
