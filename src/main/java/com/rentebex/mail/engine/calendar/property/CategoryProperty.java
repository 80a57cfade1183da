/*
 * Holds a task's Category as plain text, built either from a string or from the first text child
 * of a parsed element.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class CategoryProperty extends StringElement
        implements TaskProperty {
    private CategoryProperty(String value) {
        super(value);
    }

    public static CategoryProperty parse(String value) {
        return value == null ? null : new CategoryProperty(value);
    }

    public static CategoryProperty parseParameter(final Element container) {
        // An element with no children gives an empty string, which parse accepts, so the result is
        // an empty category rather than null.
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return CategoryProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "Category";
    }
}
