/*
 * Wraps one category string tagged Category, built either from a plain string or from a kXML
 * element's first child.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Category extends StringElement implements PropertyDefaults {

    public Category(String value) {
        super(value);
    }

    /**
     * Only null is rejected; any other string, even "", becomes a Category.
     */
    public static Category parse(String p) {
        if (p != null) {
            return new Category(p);
        }

        return null;
    }

    public static Category fromNode(org.kxml2.kdom.Element node) {
        // Bypasses parse, so an element without children gives a Category holding "" rather than
        // null.
        return new Category(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Category";
    }
}
