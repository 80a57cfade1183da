/*
 * Task due date in the Tasks namespace, written under the tag UTCDueDate. The text of an element's
 * first child is passed unchanged to DateProperty.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Due date of the task.
 */
public final class UtcDueDate extends DateProperty implements TaskProperty {

    private UtcDueDate(final String date) {
        super(date);
    }

    public static UtcDueDate fromString(final String dateExpression) {
        // Only null is refused; an element with no children gives an instance with empty text.
        return dateExpression != null ? new UtcDueDate(dateExpression) : null;
    }

    public static UtcDueDate fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "UTCDueDate"; }
}
