package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The Supported element of an initial sync: empty property elements naming what the client keeps,
 * so that the server does not clear the others on a change.
 */
public final class SupportedElement extends ComplexElement implements SyncElement {

    public SupportedElement(ElementContext[] properties) {
        // Property elements are added in array order.
        addChildren(properties);
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Supported";
    }
}
