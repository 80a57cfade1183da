package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The ItemOperations Password of a document-library fetch.
 */
final public class Password extends StringElement implements SyncElement {
    private Password(String value) {
        super(value);
    }

    /** Null for a null value, so the element is left out. */
    public static Password of(String value) {
        return value != null ? new Password(value) : null;
    }

    @Override
    public Namespace getNamespace() { return NAMESPACE; }

    @Override
    public String getName() { return "Password"; }
}
