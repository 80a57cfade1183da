/*
 * Holds a task's UTC start date as text passed to DateProperty, built from a string or from the
 * first text child of a parsed element.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class UtcStartDateProperty extends DateProperty
        implements TaskProperty {
    private UtcStartDateProperty(String value) {
        super(value);
    }

    public static UtcStartDateProperty parse(String value) {
        return value == null ? null : new UtcStartDateProperty(value);
    }

    public static UtcStartDateProperty parseParameter(final Element container) {
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return UtcStartDateProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        // The name is spelled "UTCStartDate", so any lookup by name must use this casing rather
        // than that of the class name.
        return "UTCStartDate";
    }
}
