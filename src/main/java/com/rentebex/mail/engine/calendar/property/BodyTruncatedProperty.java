/*
 * Holds a task's BodyTruncated flag, built from numeric text, and writes it through the inherited
 * BooleanProperty output only for protocol versions older than RECURRENCE_MIN_VERSION.
 * parseParameter reads the element's first child as text and passes it to parse, which logs and
 * returns null for missing or non-numeric input.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class BodyTruncatedProperty extends BooleanProperty
        implements TaskProperty {
    private BodyTruncatedProperty(boolean value) {
        super(value);
    }

    public static BodyTruncatedProperty parse(String value) {
        if (value != null) {
            try {
                // Any integer other than zero counts as true: "0" gives false, while "1" or "-2"
                // give true. Text such as "true" throws, is logged and yields null.
                return new BodyTruncatedProperty(Integer.parseInt(value) != 0);
            } catch (NumberFormatException e) {
               System.err.println("Invalid BodyTruncated: " + value);
            }
        }
        return null;
    }

    public static BodyTruncatedProperty parseParameter(final Element container) {
        // With no children the value is "", which fails parseInt and so yields null.
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return BodyTruncatedProperty.parse(value);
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
        return "BodyTruncated";
    }
}
