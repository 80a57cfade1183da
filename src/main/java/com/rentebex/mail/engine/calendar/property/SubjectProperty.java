/*
 * Holds a task's Subject text, built from a string by parse or from the first text child of a
 * parsed element by parseParameter.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class SubjectProperty extends StringElement
        implements TaskProperty {
    private SubjectProperty(String value) {
        super(value);
    }

    public static SubjectProperty parse(String value) {
        return value == null ? null : new SubjectProperty(value);
    }

    public static SubjectProperty parseParameter(final Element container) {
        // With no children the subject becomes "", since parse returns null only for a null
        // string.
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return SubjectProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "Subject";
    }
}
