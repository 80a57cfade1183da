/*
 * An empty sync marker element with no content, created only through the static create method.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MoreAvailable extends EmptyElement implements SyncElement {
    private MoreAvailable() {
    }

    /**
     * Each call makes a new instance; no shared instance is kept.
     */
    public static MoreAvailable create() {
        return new MoreAvailable();
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MoreAvailable";
    }
}
