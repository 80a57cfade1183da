/*
 * Generic string element for message children that have no dedicated class. Unlike the fixed-tag
 * classes, it stores the namespace and tag on each instance, so getNamespace and getName report
 * the tag it was read from.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

/**
 * A text element of a received message that has no class of its own (To, From, Subject, the
 * Email2 elements, ...); it keeps the tag and namespace it was parsed with.
 */
public final class TextProperty extends StringElement {
    /**
     * Resolved in fromNode by Namespace.fromUri from the node's namespace URI.
     */
    private final Namespace namespace;
    /**
     * The local tag name, returned by getName in place of a fixed constant.
     */
    private final String name;

    public TextProperty(Namespace namespace, String name, String value) {
        super(value);
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * An empty node gives an empty string, never null.
     */
    public static TextProperty fromNode(Element node) {
        return new TextProperty(Namespace.fromUri(node.getNamespace()), node.getName(),
                node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return namespace;
    }

    @Override
    public String getName() {
        return name;
    }
}
