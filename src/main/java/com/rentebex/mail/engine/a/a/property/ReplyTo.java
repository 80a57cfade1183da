/*
 * Wraps a reply-to string as an element tagged ReplyTo, built from the first child of a kXML
 * element.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class ReplyTo extends StringElement implements PropertyDefaults {

    public ReplyTo(String value) {
        super(value);
    }

    public static ReplyTo fromNode(org.kxml2.kdom.Element node) {
        // No children gives ""; a first child that is not a String throws ClassCastException.
        return new ReplyTo(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "ReplyTo";
    }
}
