/*
 * Holds one category string. parse wraps any non-null string and fromElement reads the element's
 * first child; Categories.fromElement calls it once for each Category tag.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
A string that logically groups the item.
Tag: Category
*/
public final class Category extends StringElement implements CalendarProperty {
    private Category(String category) {
        super(category);
    }

    public static Category parse(String categoryString) {
        Category category = null;
        if(categoryString != null) {
            category = new Category(categoryString);
        }
        return category;
    }

    /**
     * A Category tag with no children yields an instance wrapping "", not null, so Categories
     * keeps it in the list.
     */
    public static Category fromElement(org.kxml2.kdom.Element element) {
        String category = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            category = (String)element.getChild(0);
        }
        return parse(category);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Category";
    }
}
