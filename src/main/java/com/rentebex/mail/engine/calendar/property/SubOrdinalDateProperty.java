/*
 * Holds a task's SubOrdinalDate as a plain string rather than a date type, built from a string or
 * from the first text child of a parsed element.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class SubOrdinalDateProperty extends StringElement
        implements TaskProperty {
    private SubOrdinalDateProperty(String value) {
        super(value);
    }

    public static SubOrdinalDateProperty parse(String value) {
        // Null is the only input mapped to null; any other text, including "", becomes a property.
        return value == null ? null : new SubOrdinalDateProperty(value);
    }

    public static SubOrdinalDateProperty parseParameter(final Element container) {
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return SubOrdinalDateProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "SubOrdinalDate";
    }
}
