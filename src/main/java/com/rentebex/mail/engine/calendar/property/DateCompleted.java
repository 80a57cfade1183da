/*
 * Task completion date in the Tasks namespace. The text of an element's first child is passed to
 * DateProperty unchanged.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * The date that the task was completed.
 */
public final class DateCompleted extends DateProperty implements TaskProperty {

    private DateCompleted(final String date) {
        super(date);
    }

    public static DateCompleted fromString(final String dateExpression) {
        // Only null is refused. This class does no date checking, so an empty element produces an
        // instance with empty text.
        return dateExpression != null ? new DateCompleted(dateExpression) : null;
    }

    public static DateCompleted fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "DateCompleted"; }
}
