/*
 * Wraps a task's BodySize integer so it can be read from a parsed XML element or from a string,
 * and written back through the inherited IntegerProperty output. parseParameter takes the
 * element's first child as text and hands it to parse. parse returns null rather than throwing
 * when the text is missing or is not a number.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class BodySizeProperty extends IntegerProperty
        implements TaskProperty {
    private BodySizeProperty(int value) {
        super(value);
    }

    public static BodySizeProperty parse(String value) {
        if (value != null) {
            try {
                // Integer.parseInt accepts an optional sign, so "-5" gives a property holding -5;
                // no range is checked.
                return new BodySizeProperty(Integer.parseInt(value));
            } catch (NumberFormatException e) {
               System.err.println("Invalid BodySize: " + value);
            }
        }
        return null;
    }

    public static BodySizeProperty parseParameter(final Element container) {
        // The first child is cast to String, so it is taken as the element's text. An element with
        // no children yields "", which parse rejects with a logged message and a null result.
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return BodySizeProperty.parse(value);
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
        return "BodySize";
    }
}
