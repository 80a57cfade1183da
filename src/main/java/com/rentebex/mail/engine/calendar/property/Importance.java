/*
 * Task importance as one of three shared constants, chosen by the integer in an element's text.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Importance level.
 */
public final class Importance extends EnumProperty implements TaskProperty {

    /**
     * fromString returns these exact instances, so they can be compared by reference. Each index
     * equals the integer that selects it.
     */
    public static final Importance LOW = new Importance(0, "Low importance.");
    public static final Importance NORMAL = new Importance(1, "Normal importance.");
    public static final Importance HIGH = new Importance(2, "High importance.");

    private Importance(final int index, final String value) {
        super(index, value);
    }

    public static Importance fromString(final String s) {
        if (s != null) {
            // Example: "2" gives HIGH. "7" matches no case and, like text that does not parse,
            // falls through to the message and null.
            try { switch (Integer.parseInt(s)) {
                case 0: return LOW;
                case 1: return NORMAL;
                case 2: return HIGH;
            } } catch (final NumberFormatException ignored) { }
            // Reached only for non-null input other than 0, 1 or 2, so null input returns null
            // without a message.
            System.err.println("Invalid Importance: " + s);
        }
        return null;
    }

    public static Importance fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "Importance"; }
}
