/*
 * Holds a meeting request's RecurrenceId as a date property in the shared property namespace.
 * fromNode passes the node's first child text unchanged to the date parent, or an empty string
 * when the node has no children.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The original start of the occurrence a meeting request is about.
 */
public final class RecurrenceId extends DateProperty implements PropertyDefaults {

    private RecurrenceId(String text) {
        super(text);
    }

    public static RecurrenceId fromNode(org.kxml2.kdom.Element node) {
        return new RecurrenceId(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "RecurrenceId";
    }
}
