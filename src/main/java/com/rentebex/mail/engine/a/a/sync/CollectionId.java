/*
 * Carries a folder's server id as a string element in the sync namespace. parse reads the first
 * child text and passes it through create, whose null check cannot fire there because missing text
 * defaults to an empty string.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The server id of a folder, written as CollectionId.
 */
public final class CollectionId extends StringElement implements SyncElement {
    private CollectionId(String value) {
        super(value);
    }

    /**
     * Null gives null.
     */
    public static CollectionId create(String value) {
        return value != null ? new CollectionId(value) : null;
    }

    /**
     * An empty node gives an empty id, never null.
     */
    public static CollectionId parse(org.kxml2.kdom.Element node) {
        return create(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "CollectionId";
    }
}
