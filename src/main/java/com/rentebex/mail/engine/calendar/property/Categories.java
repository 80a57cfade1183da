/*
 * Task category list. fromProperty collects every child element named Category and parses each
 * with CategoryProperty.parseParameter. It passes the resulting array to of, which enforces the
 * 300-entry limit before the constructor stores the array and adds its entries as children.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

/**
 * Container of Category elements. At most 300 instances are accepted.
 */
public final class Categories extends ComplexElement implements TaskProperty {

    public final CategoryProperty categories[];

    private Categories(final CategoryProperty categories[]) {
        this.categories = categories;
        addChildren((ElementContext[]) categories);
    }

    public static Categories of(final CategoryProperty categories[]) {
        // Null or more than 300 entries gives null. Exactly 300 is accepted, and an empty array
        // yields an empty container.
        return categories != null && categories.length <= 300 ? new Categories(categories) : null;
    }

    public static Categories fromProperty(final Element property) {
        final Vector vector = new Vector<>();
        final int l = property.getChildCount();
        // node type 2: child element
        for (int i = 0; i < l; i++) if (property.getType(i) == Node.ELEMENT) {
            final Element child = (Element) property.getChild(i);
            // Non-element nodes such as text fail the type check, and elements with any other name
            // fail the name check, so both are skipped.
            if (child.getName().equals("Category")) vector.add(CategoryProperty.parseParameter(child));
        }
        // With more than 300 Category children the whole list is dropped, since of returns null.
        return of((CategoryProperty[]) vector.toArray(new CategoryProperty[0]));
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "Categories"; }
}
