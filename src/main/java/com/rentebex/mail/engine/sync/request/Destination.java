package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The folder that an ItemOperations Move moves to, written as DstFldId.
 */
final public class Destination extends StringElement implements SyncElement {
    public Destination(String folderId) {
        super(folderId);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "DstFldId";
    }
}
