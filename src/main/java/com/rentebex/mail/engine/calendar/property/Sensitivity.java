/*
 * Task sensitivity as one of four shared constants, chosen by the integer in an element's text.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Identifies the sensitivity.
 * Numeric value with the range 0 - 3:
 * <ul>
 * <li>0 – Normal
 * <li>1 – Personal
 * <li>2 – Private
 * <li>3 – Confidential
 * </ul>
 *
 */
public final class Sensitivity extends EnumProperty implements TaskProperty {

    /**
     * fromString returns these exact instances, so they can be compared by reference. Each index
     * equals the integer that selects it.
     */
    public static final Sensitivity NORMAL = new Sensitivity(0, "Normal");
    public static final Sensitivity PERSONAL = new Sensitivity(1, "Personal");
    public static final Sensitivity PRIVATE = new Sensitivity(2, "Private");
    public static final Sensitivity CONFIDENTIAL = new Sensitivity(3, "Confidential");

    private Sensitivity(final int index, final String textDescription) {
        super(index, textDescription);
    }

    public static Sensitivity fromString(final String s) {
        if (s != null) {
            // Example: "3" gives CONFIDENTIAL. "4" or "-1" match no case and, like text that does
            // not parse, fall through to the message below.
            try { switch (Integer.parseInt(s)) {
                case 0: return NORMAL;
                case 1: return PERSONAL;
                case 2: return PRIVATE;
                case 3: return CONFIDENTIAL;
            } } catch (final NumberFormatException ignored) { }
            // Printed only for non-null input, so null returns null without a message.
            System.err.println("Invalid Sensitivity: " + s);
        }
        return null;
    }

    public static Sensitivity fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() {
        return "Sensitivity";
    }
}
