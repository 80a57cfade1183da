/*
 * Models an "EmptyFolderContents" element holding a collection id, an AttachmentFetchRequest child
 * and a status. The public constructor builds one from all three parts. parse rebuilds one from a
 * kDOM node with only the collection id and status filled in.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;

final public class EmptyFolderContentsRequest extends ComplexElement
    implements SyncElement {

    final public CollectionId collectionId;
    final public AttachmentFetchRequest  parent;
    final public SyncStatus             status;

    public EmptyFolderContentsRequest(CollectionId collectionId,
                                      AttachmentFetchRequest parent,
                                      SyncStatus status) {
        // Each field is assigned and then registered with addChild, so children are added in the
        // order collection id, parent, status.
        this.collectionId = collectionId;
        addChild(collectionId);
        this.parent       = parent;
        addChild(parent);
        this.status       = status;
        addChild(status);
    }
    /**
     * Only CollectionId and Status children are read; other names are ignored, and a repeated name
     * keeps its last value. Every child must be an element node, or the cast throws
     * ClassCastException.
     */
    static public EmptyFolderContentsRequest parse(org.kxml2.kdom.Element node) {
        int i = 0, n = node.getChildCount();
        CollectionId collectionId = null;
        SyncStatus status = null;
        while(i < n) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            String cn = child.getName();
            if (cn.equals("CollectionId")) {
                collectionId = CollectionId.parse(child);
            } else if(cn.equals("Status")) {
                status = SyncStatus.fromXml(child);
            }
            i++;
        }
        // parse never reads a parent, so that field is null on any parsed instance; a missing
        // CollectionId or Status child leaves that field null too.
        return new EmptyFolderContentsRequest(collectionId, null, status);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }
    @Override
    public String getName() {
        return "EmptyFolderContents";
    }
}
