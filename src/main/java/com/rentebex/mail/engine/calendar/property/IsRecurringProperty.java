/*
 * Carries a task's IsRecurring flag, parsed from numeric text and emitted through BooleanProperty
 * only when the protocol version is older than RECURRENCE_MIN_VERSION. For that version and newer
 * ones, appendTo returns the buffer as it came.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class IsRecurringProperty extends BooleanProperty
        implements TaskProperty {
    private IsRecurringProperty(boolean value) {
        super(value);
    }

    public static IsRecurringProperty parse(String value) {
        if (value != null) {
            try {
                // Zero maps to false and every other integer to true, so "0" is false and "2" is
                // true. Non-numeric text is logged and null is returned.
                return new IsRecurringProperty(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
               System.err.println("Invalid IsRecurring: " + value);
            }
        }
        return null;
    }

    public static IsRecurringProperty parseParameter(final Element container) {
        final int count = container.getChildCount();
        // The first child is cast to String, so it is taken as the element's text. An empty
        // element yields "", which parse logs and turns into null.
        final String value = count > 0 ? (String) (container.getChild(0)) : "";

        return IsRecurringProperty.parse(value);
    }

    // Only written for protocol versions below RECURRENCE_MIN_VERSION.
    @Override
    public StringBuffer appendTo(final StringBuffer sb,
            final Namespace namespace,
            final Namespace[] childNamespaces,
            final ProtocolVersion protocolVersion,
            final ElementContext context) {
        return protocolVersion.compareTo(ProtocolVersion.RECURRENCE_MIN_VERSION) < 0 ?
                super.appendTo(sb, namespace, childNamespaces, protocolVersion, context) : sb;
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "IsRecurring";
    }
}
