/*
 * Wraps the text of a meeting request's Location element as a string element in the shared
 * property namespace. fromNode takes the node's first child as the text, and a node with no
 * children gives an empty string.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * Where a requested meeting takes place.
 */
public final class Location extends StringElement implements PropertyDefaults {

    private Location(String text) {
        super(text);
    }

    public static Location fromNode(org.kxml2.kdom.Element node) {
        return new Location(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Location";
    }
}
