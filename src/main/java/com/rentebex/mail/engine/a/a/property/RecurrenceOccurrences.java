/*
 * Reads a Recurrence_Occurrences element into an integer property in the shared property namespace
 * by parsing its first child as a decimal int, so callers of fromNode must handle a null result.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * How many times a recurrence repeats.
 */
public final class RecurrenceOccurrences extends IntegerProperty implements PropertyDefaults {

    private RecurrenceOccurrences(int value) {
        super(value);
    }

    /**
     * Text other than a number is logged and gives null.
     */
    public static RecurrenceOccurrences fromNode(org.kxml2.kdom.Element node) {
        // An empty node yields "" here, which Integer.parseInt rejects, so an empty element is
        // also logged and gives null.
        String text = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        try {
            return new RecurrenceOccurrences(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            System.err.println("Invalid Recurrence_Occurrences: " + text);
            return null;
        }
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Recurrence_Occurrences";
    }
}
