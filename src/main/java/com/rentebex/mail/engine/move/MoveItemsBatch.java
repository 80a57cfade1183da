/*
 * Represents the MoveItems container in both directions. The public constructor wraps outgoing
 * move requests, and fromNode builds the reply form from its Response children. Each instance
 * fills one of moves and responses and leaves the other null.
 */
package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

/**
 * Move/MoveItems element.
 */
public final class MoveItemsBatch 
extends ContainerElement
implements MoveDefaults {
    //===============================================
    // Constructors
    //===============================================
    public final MoveItemRequest[] moves;
    public final MoveItemStatus[] responses;
    
    /**
     * Both public and private constructors delegate here, so the fields and the registered
     * children are set in one place.
     */
    private MoveItemsBatch (
    MoveItemRequest[] moves,
    MoveItemStatus[] response) {
        this.moves = moves;         addChildren(moves);
        this.responses = response;  addChildren(response);
    }
    /**
     * Request form: responses is null.
     */
    public MoveItemsBatch (
    MoveItemRequest[] moves) {
        this(moves, null);
    }
    private MoveItemsBatch (
    MoveItemStatus[] response) {
        this(null, response);
    }
    
    public static MoveItemsBatch fromNode(org.kxml2.kdom.Element node) {
        // A Vector collects the entries in document order because their count is unknown until the
        // loop ends. Non-Response tags are ignored, so a reply with no Response yields an empty
        // array, not null.
        Vector vResponse = new Vector();
        for (int i = 0, limit = node.getChildCount(); i < limit; i++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
            String tag = child.getName();
            if (tag.equals("Response")) {
                vResponse.add(MoveItemStatus.fromNode(child));
            }
        }

        // Passing an empty MoveItemStatus array fixes the element type of the resulting array,
        // which makes the cast valid.
        return new MoveItemsBatch(
                   (MoveItemStatus[])vResponse.toArray(new MoveItemStatus[0]));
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
    public Namespace[] getTypes() {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getElementName() {
        return "MoveItems";
    }
    
}
