/*
 * Wraps a note's Category children in a "Categories" element of the Notes namespace. ofArray is
 * the only way to build one and enforces the size limit. parse collects "Category" children and
 * goes through ofArray. appendXml drops the whole list for protocol versions below
 * MESSAGE_VERSION.
 */
package com.rentebex.mail.engine.message;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

/**
 * A list of categories associated with the note.
 */
public final class Categories extends ComplexElement implements NotesType {
    public final Category[] categories;    // Limited to 300 elements.

    private Categories(Category[] categories) {
        addChildren((ElementContext[]) (this.categories = categories));
    }

    /**
     * Returns null for a null array or for more than 300 entries; an empty array is accepted.
     */
    public static Categories ofArray(Category[] categories) {
        return (categories == null || categories.length > 300) ? null :
            new Categories(categories);
    }

    public static Categories parse(Element y) {
        Vector results = new Vector();
        int n = y.getChildCount();
        for (int i = 0; i < n; ++i) {
            if (y.getType(i) != Node.ELEMENT) { // Skip children of any other node type.
                continue;
            }
            Element x = (Element) y.getChild(i);
            if (x.getName().equals("Category")) {
                results.add(Category.parse(x));
            }
        }
        // The limit is checked after collecting, so a list of 301 categories parses to null rather
        // than being cut to 300.
        return Categories.ofArray((Category[]) results.toArray(new Category[0]));
    }

    // Only written for protocol versions at or above MESSAGE_VERSION.
    @Override public StringBuffer appendXml(StringBuffer sb, Namespace defaults,
            Namespace[] current, ProtocolVersion assumed, ElementContext parent) {
        // For an older version the buffer is returned as is, so callers see no change at all
        // rather than an empty tag.
        return assumed.compareTo(ProtocolVersion.MESSAGE_VERSION) >= 0 ?
                super.appendXml(sb, defaults, current, assumed, parent) : sb;
    }

    @Override public Namespace getType() { return NotesType.TYPE; }
    @Override public String getName() { return "Categories"; }
}
