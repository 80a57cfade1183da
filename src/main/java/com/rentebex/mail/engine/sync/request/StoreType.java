/*
 * Holds the "Store" element value. The private constructor leaves the two shared constants as the
 * only instances, and FetchRequest's constructors choose between them.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class StoreType
    extends StringElement implements SyncElement
{
    /**
     * Shared instances, so every request naming a store reuses the same object.
     */
    public final static StoreType documentLibrary = new StoreType("DocumentLibrary");
    public final static StoreType mailbox = new StoreType("Mailbox");

    private StoreType(String v) {
        super(v);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Store";
    }
}
