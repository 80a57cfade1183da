/*
 * Maps the numeric status of a move reply to a shared constant with a readable message. fromNode
 * reads the first child as text, fromString parses it to an int, and fromCode picks the constant.
 */
package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Move/Status element, as a property.
 */
public final class MoveStatus
extends EnumProperty
implements MoveDefaults {
    /**
     * Codes 1 through 7 each have one shared instance, so a known status can be compared by
     * identity, for example against SUCCESS.
     */
    public final static MoveStatus 
        INVALID_SOURCE = new MoveStatus(1,"Invalid source collection ID.");
    public final static MoveStatus 
        INVALID_DESTINATION = new MoveStatus(2,"Invalid destination collection ID.");
    public final static MoveStatus 
        SUCCESS = new MoveStatus(3,"Success.");
    public final static MoveStatus 
        SAME_SOURCE_AND_DESTINATION = new MoveStatus(4,"Source and destination collection IDs are the same.");
    public final static MoveStatus 
        OPERATION_FAILED = new MoveStatus(5,"A failure occurred during the MoveItem operation.");
    public final static MoveStatus 
        ALREADY_EXISTS = new MoveStatus(6,"An item with that name already exists at the destination.");
    public final static MoveStatus 
        ITEM_LOCKED = new MoveStatus(7,"Source or destination item was locked.");

    private MoveStatus(int code, String message) {
        super(code, message);
    }

    /**
     * For example, code 3 returns SUCCESS. Any other code, such as 9, is printed to standard error
     * and wrapped in a new instance with a generic message, so it matches no constant by identity.
     */
    private static MoveStatus fromCode(int code) {
        MoveStatus th;
        switch(code) {
        case 1:
            th = INVALID_SOURCE;
            break;
        case 2:
            th = INVALID_DESTINATION;
            break;
        case 3:
            th = SUCCESS;
            break;
        case 4:
            th = SAME_SOURCE_AND_DESTINATION;
            break;
        case 5:
            th = OPERATION_FAILED;
            break;
        case 6:
            th = ALREADY_EXISTS;
            break;
        case 7:
            th = ITEM_LOCKED;
            break;
        default:
            System.err.println("Unknown Status: " + code);
            th = new MoveStatus(code, "Global error status.");
            break;
        }
        return th;
    }
    
    static MoveStatus fromString(String code) {
        // Integer.parseInt throws NumberFormatException for text that is not an integer, and this
        // method lets it propagate.
        return fromCode(Integer.parseInt(code));
    }

    public static MoveStatus fromNode(org.kxml2.kdom.Element node) {
        // An empty tag passes "", which makes parseInt throw instead of returning a status.
        return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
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
        return "Status";
    }
    
}
