/*
 * Collects Category children into a capped list. fromElement keeps only element nodes named
 * Category, converts each with Category.fromElement, and hands the array to create, which enforces
 * the 300 limit.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

import java.util.Vector;
import org.kxml2.kdom.Node;

/**
List of Category elements.
This element can contain up to 300 Category elements.
Tag: Categories
*/
public final class Categories extends ComplexElement implements CalendarProperty {
    public final Category[] categories;

    private Categories(Category[] categories) {
        this.categories = categories;
        addChildren(categories);
    }

    public static Categories create(Category[] categories) {
        Categories categoryList = null;
        // The cap returns null rather than truncating, so a parsed list of 301 categories yields
        // null for the whole element.
        if(categories != null && categories.length <= 300) {
            categoryList = new Categories(categories);
        }
        return categoryList;
    }

    public static Categories fromElement(org.kxml2.kdom.Element element) {
        Vector categories = new Vector();
        Category category;
        int tagCount = element.getChildCount();
        for(int i = 0; i < tagCount; i++) {
            // only child nodes of type 2 are elements
            if(element.getType(i) == Node.ELEMENT) {
                org.kxml2.kdom.Element tagElement = (org.kxml2.kdom.Element)element.getChild(i);
                if(tagElement.getName().equals("Category")) {
                    category = Category.fromElement(tagElement);
                    categories.add(category);
                }
            }
        }

        // An element with no Category children gives a zero-length array, which passes create and
        // yields an empty list rather than null.
        Category[] result = new Category[0];
        result = (Category[])categories.toArray(result);
        return create(result);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Categories";
    }
}
