/*
 * Wraps the conversation id of an ItemOperations Move as a string element. The public constructor
 * serves request building, and the package-private parse reads the first child text, giving an
 * empty id for an empty node.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The conversation that an ItemOperations Move moves.
 */
final public class ConversationId extends StringElement implements SyncElement {
    public ConversationId(String value) {
        super(value);
    }

    static ConversationId parse(org.kxml2.kdom.Element node) {
        return new ConversationId(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "ConversationId";
    }
}
