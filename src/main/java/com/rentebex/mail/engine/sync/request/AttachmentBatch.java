/*
 * Builds and reads the ItemOperations document. The two public constructors make requests: they
 * chain to the private constructor with a null status and null results, then add the fetch or move
 * operations as children. parse fills only status and moveResults from a reply. getSupportedTypes
 * lists the further namespaces this document may contain.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Node;

/**
 * The ItemOperations document: a request made of Fetch or Move operations, or a parsed reply
 * with its status and its Response block.
 */
final public class AttachmentBatch extends ContainerElement implements SyncElement {
    final public ItemOperationsStatus status;
    final public ItemOperationsMoveResults moveResults;

    public AttachmentBatch(FetchRequest[] fetches) {
        // The final fields must be assigned even in a request, so this chain sets them to null,
        // and those nulls are registered before the operations.
        this(null, null);
        addChildren(fetches);
    }

    public AttachmentBatch(MoveRequest[] moves) {
        this(null, null);
        addChildren(moves);
    }

    private AttachmentBatch(ItemOperationsStatus status, ItemOperationsMoveResults moveResults) {
        this.status = status;
        addChild(status);
        this.moveResults = moveResults;
        addChild(moveResults);
    }

    /**
     * A missing Status or Response leaves its field null.
     */
    public static AttachmentBatch parse(org.kxml2.kdom.Element node) {
        ItemOperationsStatus status = null;
        ItemOperationsMoveResults moveResults = null;
        for (int i = 0, n = node.getChildCount(); i < n; i++) {
            // Only element children are examined, so whitespace text between tags is ignored; a
            // repeated Status or Response keeps the last one.
            if (node.getType(i) == Node.ELEMENT) {
                org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
                if (child.getName().equals("Status")) {
                    status = ItemOperationsStatus.parse(child);
                } else if (child.getName().equals("Response")) {
                    moveResults = ItemOperationsMoveResults.parse(child);
                }
            }
        }
        return new AttachmentBatch(status, moveResults);
    }

    @Override
    public Namespace[] getSupportedTypes() {
        return new Namespace[] { Namespace.AIR_SYNC, Namespace.AIR_SYNC_BASE, Namespace.SEARCH,
            Namespace.DOCUMENT_LIBRARY, Namespace.RIGHTS_MANAGEMENT };
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "ItemOperations";
    }
}
