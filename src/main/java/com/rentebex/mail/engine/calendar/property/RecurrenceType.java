/*
 * Recurrence frequency as one of six shared constants, chosen by the integer in an element's text.
 * The valid integers are 0 to 3, 5 and 6.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Recur frequency.
 */
public final class RecurrenceType extends EnumProperty implements TaskProperty {

    public static final RecurrenceType DAILY = new RecurrenceType(0, "Recurs daily");
    public static final RecurrenceType WEEKLY = new RecurrenceType(1, "Recurs weekly");
    public static final RecurrenceType MONTHLY = new RecurrenceType(2, "Recurs monthly");
    public static final RecurrenceType MONTHLY_NTH = new RecurrenceType(3, "Recurs monthly on the nth day");
    /**
     * No constant uses index 4, so fromString returns null for "4".
     */
    public static final RecurrenceType YEARLY = new RecurrenceType(5, "Recurs yearly");
    public static final RecurrenceType YEARLY_NTH = new RecurrenceType(6, "Recurs yearly on the nth day");

    private RecurrenceType(final int index, final String textDescription) {
        super(index, textDescription);
    }

    public static RecurrenceType fromString(final String value) {
        // There is no separate null check. Integer.parseInt(null) throws NumberFormatException, so
        // null input is caught, prints the message and returns null like any other bad value.
        try { switch (Integer.parseInt(value)) {
            case 0: return DAILY;
            case 1: return WEEKLY;
            case 2: return MONTHLY;
            case 3: return MONTHLY_NTH;
            case 5: return YEARLY;
            case 6: return YEARLY_NTH;
        } } catch (final NumberFormatException ignored) { }
        // Reached for unknown numbers as well as for text that is not an integer. Example: "4"
        // prints this line and returns null.
        System.err.println("Invalide RecurrenceType: " + value);
        return null;
    }

    public static RecurrenceType fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceType"; }
}
