/*
 * Wraps a meeting's organizer string as an element tagged Organizer. Because the constructor is
 * private, instances come only through parse or fromNode.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Organizer extends StringElement implements PropertyDefaults {

    private Organizer(String r) {
        super(r);
    }

    /**
     * Null yields null; any other string, including "", is wrapped as it is.
     */
    public static Organizer parse(String r) {
        if (r != null) {
            return new Organizer(r);
        }

        return null;
    }

    public static Organizer fromNode(org.kxml2.kdom.Element node) {
        // Always passes a non-null string, so this never returns null; an element with no children
        // gives an Organizer holding "".
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Organizer";
    }
}
