/*
 * Models a "Move" element carrying a conversation id, a destination, a source request and a
 * status. The public constructor builds a move with no status. parse rebuilds one holding only the
 * conversation id and status, and appendTo writes nothing for protocols older than 14.0.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

final public class MoveRequest extends ComplexElement
    implements SyncElement {

    final public ConversationId       conversationId;
    final public Destination         destination;
    final public AttachmentFetchRequest    source;
    final public ItemOperationsStatus status;

    private MoveRequest(ConversationId conversationId, Destination destination,
                        AttachmentFetchRequest source, ItemOperationsStatus status) {
        // Fields are registered as children in the order conversation id, destination, source,
        // status.
        this.conversationId = conversationId;
        addChild(conversationId);
        this.destination = destination;
        addChild(destination);
        this.source      = source;
        addChild(source);
        this.status      = status;
        addChild(status);
    }

    public MoveRequest(ConversationId conversationId, Destination destination,
                       AttachmentFetchRequest source) {
        // Passes null for status; only parse fills it.
        this(conversationId, destination, source, null);
    }

    /**
     * Reads only ConversationId and Status children, so destination and source are null on every
     * parsed instance. A repeated name keeps its last value, and each child must be an element
     * node or the cast throws.
     */
    static MoveRequest parse(org.kxml2.kdom.Element node) {
        int i = 0, n = node.getChildCount();
        ItemOperationsStatus status = null;
        ConversationId conversationId = null;
        while(i < n) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            String cn = child.getName();
            if (cn.equals("ConversationId")) {
                conversationId = ConversationId.parse(child);
            } else if(cn.equals("Status")) {
                status = ItemOperationsStatus.parse(child);
            }
            i++;
        }
        return new MoveRequest(conversationId, null, null, status);
    }

    // Only written for protocol 14.0 and later.
    @Override
    public StringBuffer appendTo(StringBuffer buf,
                                 Namespace defaultNamespace,
                                 Namespace[] allNamespaces,
                                 ProtocolVersion protocolVersion,
                                 ElementContext parentContext) {
        // At 12.0 compareTo is negative, so buf is returned as passed, and this call writes
        // neither the element nor its children. From 14.0 on, the superclass writes it.
        if (protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0) {
            return super.appendTo(buf, defaultNamespace, allNamespaces,
                                  protocolVersion, parentContext);
        }
        return buf;
    }

    @Override
    public Namespace getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "Move"; }
}
