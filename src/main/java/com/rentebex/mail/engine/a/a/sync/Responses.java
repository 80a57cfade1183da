/*
 * Parses the Responses element of a sync reply into four typed arrays. fromXml sorts the children
 * by local name into vectors and turns each vector into an array. The constructor then stores each
 * array and registers its items as children, in the order adds, changes, deletes, fetches.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

import java.util.Vector;

/**
 * The server's replies to the Add, Change, Delete and Fetch commands that the client sent for one
 * collection. Each array keeps the document order and is empty, never null, when parsed.
 */
public final class Responses extends ComplexElement implements SyncElement {
    public final SyncResult2[] addCommands;
    public final Change[] changeCommands;
    public final Delete[] deleteCommands;
    public final Fetch[] fetchCommands;

    private Responses(SyncResult2[] adds, Change[] changes, Delete[] deletes, Fetch[] fetches) {
        addCommands = adds;
        // Each kind is registered as a block, adds first, so the child list is grouped by kind
        // rather than following an interleaved document order.
        addChildren(adds);
        changeCommands = changes;
        addChildren(changes);
        deleteCommands = deletes;
        addChildren(deletes);
        fetchCommands = fetches;
        addChildren(fetches);
    }

    public static Responses fromXml(Element node) {
        Vector<SyncResult2> a = new Vector<SyncResult2>();
        Vector<Change> c = new Vector<Change>();
        Vector<Delete> d = new Vector<Delete>();
        Vector<Fetch> f = new Vector<Fetch>();
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            // The child's local name alone picks the bucket; elements with other names are
            // skipped.
            Element x = (Element) node.getChild(i);
            String name = x.getName();
            if (name.equals("Add")) {
                a.add(SyncResult2.parse(x));
            } else if (name.equals("Change")) {
                c.add(Change.parse(x));
            } else if (name.equals("Delete")) {
                d.add(Delete.parse(x));
            } else if (name.equals("Fetch")) {
                f.add(Fetch.parse(x));
            }
        }
        // Zero-length array arguments make toArray allocate arrays of exact size, so a kind with
        // no elements becomes an empty array, not null.
        return new Responses(a.toArray(new SyncResult2[0]), c.toArray(new Change[0]),
                d.toArray(new Delete[0]), f.toArray(new Fetch[0]));
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Responses";
    }
}
