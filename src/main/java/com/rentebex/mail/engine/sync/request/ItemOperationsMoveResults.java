/*
 * Parses the Response block of an ItemOperations reply, turning Fetch children into FetchRequest
 * results and Move children into MoveRequest results. Each kind is gathered in a vector, turned
 * into an array and registered as children, fetches first.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;
import org.kxml2.kdom.Node;

/**
 * The Response element of an ItemOperations reply: one result per Fetch and per Move that was
 * asked for, each array in document order and never null.
 */
final public class ItemOperationsMoveResults extends ComplexElement implements SyncElement {
    final public FetchRequest[] fetchRequests;
    final public MoveRequest[] results;

    private ItemOperationsMoveResults(FetchRequest[] fetchRequests, MoveRequest[] results) {
        this.fetchRequests = fetchRequests;
        addChildren(fetchRequests);
        this.results = results;
        addChildren(results);
    }

    static ItemOperationsMoveResults parse(org.kxml2.kdom.Element node) {
        Vector<FetchRequest> fetches = new Vector<FetchRequest>();
        Vector<MoveRequest> moves = new Vector<MoveRequest>();
        for (int i = 0, n = node.getChildCount(); i < n; i++) {
            // Non-element children, and elements named other than Fetch or Move, are ignored.
            if (node.getType(i) == Node.ELEMENT) {
                org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
                if (child.getName().equals("Fetch")) {
                    fetches.add(FetchRequest.parse(child));
                } else if (child.getName().equals("Move")) {
                    moves.add(MoveRequest.parse(child));
                }
            }
        }
        // Zero-length array arguments make toArray allocate arrays of exact size, so a reply with
        // no Move gives an empty results array.
        return new ItemOperationsMoveResults(fetches.toArray(new FetchRequest[0]),
                moves.toArray(new MoveRequest[0]));
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Response";
    }
}
