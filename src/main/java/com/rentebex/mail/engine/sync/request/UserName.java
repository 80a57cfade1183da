package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The ItemOperations UserName of a document-library fetch.
 */
final public class UserName extends StringElement implements SyncElement {
    private UserName(String value) {
        super(value);
    }

    /** Null for a null value, so the element is left out. */
    public static UserName of(String value) {
        return value != null ? new UserName(value) : null;
    }

    @Override
    public Namespace getNamespace() { return NAMESPACE; }

    @Override
    public String getName() { return "UserName"; }
}
