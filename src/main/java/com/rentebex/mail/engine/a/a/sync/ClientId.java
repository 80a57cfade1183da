/*
 * Wraps a client id string as a sync element, created either from a string or from the first child
 * of an XML node.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class ClientId extends StringElement implements SyncElement {
    private ClientId(String value) {
        super(value);
    }

    public static ClientId fromString(String value) {
        // Null input gives null rather than an element.
        return value != null ? new ClientId(value) : null;
    }

    /**
     * An element with no children yields an empty-string id, not null. A first child that is not a
     * String fails the cast.
     */
    public static ClientId parse(Element node) {
        return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "ClientId";
    }
}
