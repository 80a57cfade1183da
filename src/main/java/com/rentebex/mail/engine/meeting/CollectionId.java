/*
 * Carries the collection identifier sent in a meeting response request as a "CollectionId" tag;
 * unlike the result identifiers, it has no parse method.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/** The CollectionId of a meeting response request. */
public final class CollectionId extends StringElement implements ItemType {
    public CollectionId(String contents) {
        super(contents);
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "CollectionId"; }
}
