/*
 * Parses one Response entry of a move reply into its status, its source item id and the new
 * destination item id. fromNode is package-private and is called by MoveItemsBatch.fromNode for
 * each Response child.
 */
package com.rentebex.mail.engine.move;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Move/Response element.
 */
public final class MoveItemStatus
extends ComplexElement
implements MoveDefaults {
    //===============================================
    // Constructors
    //===============================================
    public final MoveStatus status;
    public final ItemIdRef srcMsgId;
    public final DstMsgIdProperty dstMsgId;

    private MoveItemStatus(
    MoveStatus status,
    ItemIdRef srcMsgId,
    DstMsgIdProperty dstMsgId) {
        this.status = status; addChild(status);
        this.srcMsgId = srcMsgId; addChild(srcMsgId);
        this.dstMsgId = dstMsgId; addChild(dstMsgId);
    }

    static MoveItemStatus fromNode(org.kxml2.kdom.Element node) {
        MoveStatus status = null;
        ItemIdRef srcMsgId = null;
        DstMsgIdProperty dstMsgId = null;
        // Children are matched by tag in any order. Other tags are skipped, a repeated tag keeps
        // the last child, and a tag that never appears leaves its value null.
        for (int i = 0, limit = node.getChildCount(); i < limit; i++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
            String tag = child.getName();
            if (tag.equals("SrcMsgId")) {
                srcMsgId = ItemIdRef.fromNode(child);
            } else if (tag.equals("Status")) {
                // MoveStatus.fromNode does not catch the NumberFormatException raised by a
                // non-numeric status, so that exception ends this parse.
                status = MoveStatus.fromNode(child);
            } else if (tag.equals("DstMsgId")) {
                dstMsgId = DstMsgIdProperty.fromNode(child);
            }
        }
        return new MoveItemStatus(status, srcMsgId, dstMsgId);
    }

    public MoveStatus getStatus() {
        // Returns the parsed status, or null when the Response had no Status child.
        return status != null ? status : null;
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
        return "Response";
    }
    
}
