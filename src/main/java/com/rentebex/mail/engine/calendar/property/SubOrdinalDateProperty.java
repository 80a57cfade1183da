package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.b.b.b;

/**
 * Calendar property holding the value as a plain string, with no parsing. Only null input gives no
 * object.
 */
public final class SubOrdinalDateProperty extends StringElement
        implements TaskProperty {
    private SubOrdinalDateProperty(String value) {
        super(value);
    }

    public static SubOrdinalDateProperty parse(String value) {
        return value == null ? null : new SubOrdinalDateProperty(value);
    }

    public static SubOrdinalDateProperty parseParameter(final b container) {
        // An empty container yields a property with an empty value rather than null.
        final String value = container.e() > 0 ? (String) (container.f(0)) : "";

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
