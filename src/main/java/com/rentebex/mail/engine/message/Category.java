/*
 * Holds one note category name as a "Category" string element, created through of or parse and
 * left out of output for protocol versions below MESSAGE_VERSION.
 */
package com.rentebex.mail.engine.message;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

/** A Category object. */
public final class Category extends StringElement implements NotesType {
    private Category(String contents) {
        super(contents);
    }

    /**
     * Returns null only for null input; an empty string still makes a category.
     */
    public static Category of(String s) {
        return  s == null ? null : new Category(s);
    }

    public static Category parse(Element y) {
        // An element with no children gives a category with empty text.
        return of(y.getChildCount() > 0 ? (String) y.getChild(0) : "");
    }

    // Only written for protocol versions at or above MESSAGE_VERSION.
    @Override public StringBuffer appendXml(StringBuffer sb, Namespace defaults,
            Namespace[] current, ProtocolVersion assumed, ElementContext parent) {
        // Older versions get nothing appended.
        return assumed.compareTo(ProtocolVersion.MESSAGE_VERSION) >= 0 ?
                super.appendXml(sb, defaults, current, assumed, parent) : sb;
    }

    @Override public Namespace getType() { return NotesType.TYPE; }
    @Override public String getName() { return "Category"; }
}
